/*
 * Pooled marker component with no state; init just returns this so it chains like other
 * components' init.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Marks an entity to be removed.
 */
public class DestructionMarkerComponent implements Component, Poolable {

    public DestructionMarkerComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}
