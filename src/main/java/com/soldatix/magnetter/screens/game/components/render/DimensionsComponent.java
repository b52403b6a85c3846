/*
 * Holds an entity's width, height and a stored aspect ratio as a poolable Ashley component.
 * Callers chain one of the init overloads after obtaining it, and set later changes the size
 * without touching the ratio.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class DimensionsComponent implements Component, Pool.Poolable {

    public float width;
    public float height;
    /** Aspect ratio (width / height). */
    public float defaultRatio;

    public DimensionsComponent init() {
        width = 1;
        height = 1;
        defaultRatio = 1;
        return this;
    }

    public DimensionsComponent init(float width, float height) {
        this.width = width;
        this.height = height;
        // The ratio is derived from the given size: 200 by 100 gives 2.
        defaultRatio = width / height;
        return this;
    }

    public DimensionsComponent init(float width, float height, float defaultRatio) {
        this.width = width;
        this.height = height;
        this.defaultRatio = defaultRatio;
        return this;
    }

    @Override
    public void reset() {
        // Reset zeroes everything, unlike init(), which uses 1, so a pooled instance must be
        // initialised again before use.
        width = 0;
        height = 0;
        defaultRatio = 0;
    }

    /**
     * Leaves defaultRatio as it was, so the original proportion survives resizing.
     */
    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }

}
