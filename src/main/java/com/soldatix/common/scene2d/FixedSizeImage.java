package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * Image whose min, pref and max sizes are all the drawable's size, so tables and containers
 * neither stretch nor shrink it. Setting a new drawable also resizes the image to it.
 */
public class FixedSizeImage extends Image {

    public FixedSizeImage() {
        super();
    }

    public FixedSizeImage(Drawable drawable) {
        super(drawable);
    }

    public FixedSizeImage(TextureRegion region) {
        super(region);
    }

    public FixedSizeImage(NinePatch patch) {
        super(patch);
    }

    public FixedSizeImage(Texture texture) {
        super(texture);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        Drawable old = getDrawable();
        super.setDrawable(drawable);
        // Outside a layout parent (a plain Group) the size would otherwise stay the old one.
        if (drawable != null && drawable != old) {
            setSize(drawable.getMinWidth(), drawable.getMinHeight());
        }
    }

    @Override
    public float getMinWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMinHeight() {
        return getPrefHeight();
    }

    @Override
    public float getMaxWidth() {
        return getPrefWidth();
    }

    @Override
    public float getMaxHeight() {
        return getPrefHeight();
    }
}
