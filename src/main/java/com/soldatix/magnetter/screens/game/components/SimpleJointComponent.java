/*
 * Pooled joint data: a parent entity, an x/y offset, rotation and scale factors, and flags
 * choosing whether rotation and scale follow the parent. Fluent setters return this so calls chain
 * after init, and reset restores every field to its default.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Is attached to an entity and allows to calculate the position of the attached entity depending on another entity's transform
 */
public class SimpleJointComponent implements Component, Poolable {

    public Entity parent;

    public float dX = 0f;
    public float dY = 0f;
    /**
     * Both factors default to 1; no method here sets them, so they are assigned directly.
     */
    public float dRotationFactor = 1f;
    public float dScaleFactor = 1f;


    public boolean inheritRotation = false;
    public boolean inheritScale = false;

    public SimpleJointComponent() {
    }

    @Override
    public void reset() {
        parent = null;
        dX = 0f;
        dY = 0f;
        dRotationFactor = 1f;
        dScaleFactor = 1f;
        inheritRotation = false;
        inheritScale = false;
    }


    /**
     * Sets only the parent; offsets and flags keep their values, which after reset are zero
     * offsets, factors of 1 and both flags false.
     */
    public SimpleJointComponent init(Entity parent) {
        this.parent = parent;
        return this;
    }

    public SimpleJointComponent inheritRotation(boolean inheritRotation) {
        this.inheritRotation = inheritRotation;
        return this;
    }

    public SimpleJointComponent inheritScale(boolean inheritScale) {
        this.inheritScale = inheritScale;
        return this;
    }

    public SimpleJointComponent deltaPosition(float dX, float dY) {
        this.dX = dX;
        this.dY = dY;
        return this;
    }
}
