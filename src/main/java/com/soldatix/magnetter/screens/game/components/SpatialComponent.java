/*
 * Pooled 2D transform of position, rotation in radians and a uniform scale; init overloads and
 * chaining setters all return this, and the degree accessors convert to and from the stored
 * radians.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SpatialComponent implements Component, Poolable {

    public float x = 0f;
    public float y = 0f;

    public float rotation = 0f;     //angular rotation in rad
    public float scale = 1f;

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
        rotation = 0f;
        scale = 1f;
    }

    public SpatialComponent init(float x, float y, float rotationRad) {
        this.x = x;
        this.y = y;
        rotation = rotationRad;
        return this;
    }

    /**
     * Leaves rotation and scale untouched, so they keep values from reset or earlier setters.
     */
    public SpatialComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public float getRotationDeg() {
        return rotation* MathUtils.radiansToDegrees;
    }
    public SpatialComponent setRotationDeg(float degree) {
        // For example, 90 degrees becomes about 1.5708 radians; getRotationDeg reverses the
        // conversion.
        rotation = degree* MathUtils.degreesToRadians;
        return this;
    }

    //helpers
    public SpatialComponent setPosition(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public SpatialComponent setX(float x) {
        this.x = x;
        return this;
    }

    public SpatialComponent setY(float y) {
        this.y = y;
        return this;
    }

    /**
     * Takes radians, unlike setRotationDeg.
     */
    public SpatialComponent setRotation(float rotation) {
        this.rotation = rotation;
        return this;
    }

    public SpatialComponent setScale(float scale) {
        this.scale = scale;
        return this;
    }

    /**
     * Init that changes nothing and returns this, keeping reset's defaults of zero position and
     * rotation and a scale of 1.
     */
    public SpatialComponent init() {
        return this;
    }
}
