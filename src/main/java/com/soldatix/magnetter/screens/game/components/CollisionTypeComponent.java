package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.screens.game.common.CollisionType;

/**
 * Object collision behaviour is defined by the type of this {@link com.soldatix.magnetter.screens.game.common.CollisionType CollisionType}
 * instance and the combinations with other collisionTypes that we need to compute.
 */
public class CollisionTypeComponent implements Component, Poolable {
    /**
     * Stays null until init is called; reset sets it back to null for pool reuse.
     */
    public CollisionType type;

    /**
     * Returns this so setup can be chained.
     */
    public CollisionTypeComponent init(CollisionType collisionType) {
        this.type = collisionType;
        return this;
    }

    @Override
    public void reset() {
        type = null;
    }

}
