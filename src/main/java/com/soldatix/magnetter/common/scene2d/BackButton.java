package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The "back" arrow button shown in the top left corner of screens and messages. It takes the
 * "btn-back-up" and "btn-back-down" regions from the given atlas and plays the click sound.
 */
public class BackButton extends PressButton {

    public BackButton(TextureAtlas atlas) {
        super(atlas, "btn-back-up", "btn-back-down");
        UiUtils.addClickSound(this);
    }
}
