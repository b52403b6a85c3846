/*
 * Pooled holder of a velocity ratio that init sets to 1 and the setter can change.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class VelocityControlledComponent implements Component, Poolable {

    private float velocityRatio;

    public VelocityControlledComponent init() {
        velocityRatio = 1f;
        return this;
    }

    public void setVelocityRatio(float velocityRatio) {
        this.velocityRatio = velocityRatio;
    }

    public float getVelocityRatio() {
        return velocityRatio;
    }

    /**
     * Leaves velocityRatio unchanged, so a pooled instance keeps its last ratio until init sets it
     * back to 1.
     */
    @Override
    public void reset() {
    }
}
