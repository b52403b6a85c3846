/*
 * Holds one flag saying whether an entity is visible. It is true at creation, after init() and
 * after reset, and init(false) turns it off.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class VisibilityComponent implements Component, Pool.Poolable {

    public boolean visible = true;

    public VisibilityComponent init() {
        visible = true;
        return this;
    }

    public VisibilityComponent init(boolean visible) {
        this.visible = visible;
        return this;
    }

    @Override
    public void reset() {
        visible = true;
    }
}
