/*
 * Holds two mirror flags for drawing an entity, x for horizontal and y for vertical. Both start
 * false and return to false on reset, and init(x, y) sets them together.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class FlipComponent implements Component, Pool.Poolable {

    public boolean x;
    public boolean y;

    public FlipComponent init() {
        x = false;
        y = false;
        return this;
    }

    public FlipComponent init(boolean x, boolean y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        x = false;
        y = false;
    }
}
