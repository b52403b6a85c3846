/*
 * A widget drawn from one atlas region and sized to it, with a ClickListener that supplies the
 * pressed state. While pressed, it draws at 0.9 of its scale around its center.
 */
package com.soldatix.magnetter.common.scene2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Button drawn from a single atlas region that shrinks around its center while pressed.
 */
public class ScaleButton extends Widget {
    private static final float PRESSED_SCALE = 0.9f;

    private final TextureRegion region;
    private final ClickListener clickListener;

    public ScaleButton(TextureAtlas atlas, String regionName) {
        // The region name must exist in the atlas, because the preferred size read below comes
        // from the region.
        region = atlas.findRegion(regionName);

        setTouchable(Touchable.enabled);
        clickListener = new ClickListener();
        addListener(clickListener);

        setSize(getPrefWidth(), getPrefHeight());
    }

    public boolean isPressed() {
        // This includes the short period after a quick tap that ClickListener still reports as
        // visually pressed.
        return clickListener.isVisualPressed();
    }

    @Override
    public float getPrefWidth() {
        return region.getRegionWidth();
    }

    @Override
    public float getPrefHeight() {
        return region.getRegionHeight();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        validate();
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        float scale = isPressed() ? PRESSED_SCALE : 1f;
        // The origin is the center, so a pressed 100 by 50 button draws 90 by 45, inset 5 and 2.5
        // on each side.
        batch.draw(region,
                getX(), getY(),
                getWidth() * 0.5f, getHeight() * 0.5f,
                getWidth(), getHeight(),
                getScaleX() * scale, getScaleY() * scale,
                getRotation());
    }
}
