/*
 * Holds the data a wall-shadows renderer reads: the atlas to search, a tint colour and a
 * horizontal shift in pixels. reset sets the colour to fully transparent black.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pool;

public class WallShadowsRenderComponent implements Component, Pool.Poolable {

    public String atlasName;
    public final Color color = new Color();
    public float shiftX;

    public WallShadowsRenderComponent init(String atlasName, Color color, float shiftX) {
        this.atlasName = atlasName;
        // The colour is copied into this component's own Color, so later changes to the caller's
        // instance do not affect it.
        this.color.set(color);
        this.shiftX = shiftX;
        return this;
    }

    @Override
    public void reset() {
        color.set(0f, 0f, 0f, 0f);
        shiftX = 0f;
        atlasName = null;
    }
}
