package com.soldatix.common.scene2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Opens the URL in the system browser (or mail client for "mailto:") on click.
 */
public class UrlClickListener extends ClickListener {
    private final String url;

    public UrlClickListener(String url) {
        this.url = url;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        Gdx.net.openURI(url);
    }
}
