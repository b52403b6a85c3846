/*
 * Pooled component holding a reference to another entity; init stores it and returns the component
 * for chaining, and reset clears it so a reused instance keeps no stale parent.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Binds the removal of an entity to its 'parent'.
 */
public class BoundDeletionComponent implements Component, Poolable {

    public Entity parent;

    public BoundDeletionComponent init(Entity parent) {
        this.parent = parent;
        return this;
    }

    @Override
    public void reset() {
        parent = null;
    }

}
