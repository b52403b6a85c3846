/*
 * Holds an origin point for an entity, which defaults to 0.5, 0.5. init(x, y) and set(x, y) assign
 * the same two fields, and both return this for chaining.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class OriginComponent implements Component, Pool.Poolable {

    public float x = 0.5f;
    public float y = 0.5f;

    public OriginComponent init() {
        x = 0.5f;
        y = 0.5f;
        return this;
    }

    public OriginComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public OriginComponent set(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        // Reset uses 0, not the 0.5 default, so a reused instance needs init() to get 0.5 back.
        x = 0;
        y = 0;
    }
}
