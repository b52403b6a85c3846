package com.soldatix.common.scene2d;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/**
 * NinePatchDrawable that never draws smaller than its min size. A plain nine-patch asked for less
 * (e.g. a progress bar's knobBefore near zero) overlaps its corner patches and looks broken.
 */
public class MinDimensNinePatchDrawable extends NinePatchDrawable {

    public MinDimensNinePatchDrawable(NinePatch patch) {
        super(patch);
    }

    public MinDimensNinePatchDrawable(NinePatchDrawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        super.draw(batch, x, y, Math.max(width, getMinWidth()), Math.max(height, getMinHeight()));
    }

    @Override
    public void draw(Batch batch, float x, float y, float originX, float originY, float width, float height,
                     float scaleX, float scaleY, float rotation) {
        super.draw(batch, x, y, originX, originY, Math.max(width, getMinWidth()), Math.max(height, getMinHeight()),
                scaleX, scaleY, rotation);
    }
}
