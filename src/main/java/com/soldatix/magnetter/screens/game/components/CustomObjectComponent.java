/*
 * Pooled holder for an arbitrary Object; callers must cast what getObject returns, and reset drops
 * the reference so a pooled instance keeps nothing.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class CustomObjectComponent implements Component, Poolable {

    private Object object;

    public CustomObjectComponent init(Object object) {
        this.object = object;
        return this;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public void reset() {
        object = null;
    }
}
