/*
 * Pooled component holding one Direction, set through init.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.screens.game.common.Direction;

/**
 * Assigns an entity with direction of movement.
 */
public class DirectionComponent implements Component, Poolable {

    public Direction direction;

    public DirectionComponent init(Direction direction) {
        this.direction = direction;
        return this;
    }

    /**
     * Leaves direction as it is, so a reused instance keeps its previous value until init is
     * called again.
     */
    @Override
    public void reset() {
    }
}
