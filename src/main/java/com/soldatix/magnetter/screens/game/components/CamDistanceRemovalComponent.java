/*
 * Pooled component storing one removal distance; init with no argument falls back to
 * DEFAULT_DISTANCE, and reset restores that default rather than zero.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * As long as a removal-distance is reached, actual entity gets removed
 */
public class CamDistanceRemovalComponent implements Component, Poolable {

    public static final float DEFAULT_DISTANCE = 20f;

    /**
     * Starts at 0 on a new instance, unlike after reset; calling either init overload sets it.
     */
    private float distance = 0f;

    public CamDistanceRemovalComponent init(float distance) {
        this.distance = distance;
        return this;
    }

    public CamDistanceRemovalComponent init() {
        return init(DEFAULT_DISTANCE);
    }

    public float getDistance() {
        return distance;
    }

    @Override
    public void reset() {
        distance = DEFAULT_DISTANCE;
    }

}
