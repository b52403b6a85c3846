/*
 * Pooled holder of a Box2D Body and a rotation-inheritance flag; reset drops the body reference
 * and restores the flag to its default of true.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool.Poolable;

public class PhysicsComponent implements Component, Poolable {

    private static final boolean INHERIT_ROTATION_DEFAULT = true;

    public Body body;
    public boolean inheritRotation = INHERIT_ROTATION_DEFAULT;

    /**
     * Sets only the body; inheritRotation keeps whatever value it already has.
     */
    public PhysicsComponent init(Body body) {
        this.body = body;
        return this;
    }

    @Override
    public void reset() {
        body = null;
        inheritRotation = INHERIT_ROTATION_DEFAULT;
    }
}
