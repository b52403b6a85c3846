/*
 * An overlay table that fills its parent and shows the current frames-per-second count in the
 * bottom-right corner, using a bitmap font already loaded into the asset manager.
 */
package com.soldatix.magnetter.overlayscene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

public class DebugInfoWidget extends Table {

    private final Label lblFps;

    public DebugInfoWidget(AssetManager assetManager) {
        setFillParent(true);
        align(Align.bottomRight);
        pad(4);
        // 0xFFFFFF80 is RGBA8888 white with alpha 128, about 0.5, so the table draws its label
        // half transparent.
        setColor(new Color(0xFFFFFF80));

        BitmapFont fontNokia8 = assetManager.get("fonts/nokia8.fnt");
        lblFps = new Label("", new Label.LabelStyle(fontNokia8, Color.WHITE));
        add(lblFps);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The text is refreshed in draw so it is set on every rendered frame, just before the
        // label is drawn.
        int fps = Gdx.graphics.getFramesPerSecond();
        lblFps.setText("FPS: " + fps);
        super.draw(batch, parentAlpha);
    }
}
