package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

/**
 * Linear velocity of the entity's body, copied in by Box2dMotionSystem every step.
 */
public class VelocityComponent implements Component, Pool.Poolable {

    public final Vector2 velocity = new Vector2();

    @Override
    public void reset() {
        velocity.setZero();
    }
}
