/*
 * Stores a single radius for an entity's visibility checks. It starts at 0 and returns to 0 on
 * reset, so init(radius) must be called after obtaining the component.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class VisibilityBoundingBoxComponent implements Component, Pool.Poolable {

    /**
     * Visible radius for visibility calculation.
     */
    public float visibleRadius;

    public VisibilityBoundingBoxComponent init(float visibleRadius) {
        this.visibleRadius = visibleRadius;
        return this;
    }

    @Override
    public void reset() {
        visibleRadius = 0;
    }
}
