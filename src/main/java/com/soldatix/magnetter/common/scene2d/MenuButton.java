/*
 * Draws the PressButton background, then the picture centered on the scaled button. The picture is
 * drawn at its own size times the button scale and is lowered by 2 pixels times scaleY while
 * pressed.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Round menu button ("btn-menu-up"/"btn-menu-down" regions) with a picture drawn over its
 * center. The picture sinks a little while the button is pressed.
 */
public class MenuButton extends PressButton {
    private static final float PRESS_SHIFT_Y = 2f;

    private TextureRegion imgPic;

    public MenuButton(TextureAtlas atlas, String picRegionName) {
        super(atlas, "btn-menu-up", "btn-menu-down");
        imgPic = atlas.findRegion(picRegionName);
    }

    public void setImgPic(TextureRegion imgPic) {
        this.imgPic = imgPic;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A picture name missing from the atlas leaves imgPic null, and then only the button is
        // drawn.
        if (imgPic == null) return;
        float shiftY = isPressed() ? -PRESS_SHIFT_Y * getScaleY() : 0f;
        float width = imgPic.getRegionWidth() * getScaleX();
        float height = imgPic.getRegionHeight() * getScaleY();
        // For example, x 0, width 100, scale 1 and a 40-wide picture give x = 0 + 50 - 20 = 30.
        float x = getX() + getWidth() * 0.5f * getScaleX() - width * 0.5f;
        float y = getY() + getHeight() * 0.5f * getScaleY() - height * 0.5f + shiftY;
        batch.draw(imgPic, x, y, width, height);
    }
}
