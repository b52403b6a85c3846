/*
 * Pooled component holding a bolt's two endpoints. init sets all four coordinates in one call and
 * returns the component for chaining. reset zeroes them so a reused instance starts empty.
 */
package com.soldatix.magnetter.screens.game.components.render.custom;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Source and destination points of a lightning bolt, in world units.
 */
public class LightningRenderComponent implements Component, Pool.Poolable {

    public float x0, y0;
    public float x1, y1;

    public LightningRenderComponent init(float srcX, float srcY, float dstX, float dstY) {
        x0 = srcX;
        y0 = srcY;
        x1 = dstX;
        y1 = dstY;
        return this;
    }

    @Override
    public void reset() {
        x0 = 0f;
        y0 = 0f;
        x1 = 0f;
        y1 = 0f;
    }
}
