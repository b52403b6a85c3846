/*
 * Pooled link from an entity to a named bone of another entity, with a position offset and a
 * rotation-inheritance flag; init sets entity and bone, offset sets the offsets, and reset
 * restores nulls, zero offsets and inheritRotation true.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SkelBoundPhysicsComponent implements Component, Poolable {

    public Entity skelEntity;
    public String boneName;
    /**
     * Defaults to true and reset restores true; no method here changes it.
     */
    public boolean inheritRotation = true;

    public float xOffset;
    public float yOffset;

    public SkelBoundPhysicsComponent init(Entity skelEntity, String boneName) {
        this.skelEntity = skelEntity;
        this.boneName = boneName;
        return this;
    }

    public SkelBoundPhysicsComponent offset(float xOffset, float yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        return this;
    }

    @Override
    public void reset() {
        skelEntity = null;
        boneName = null;
        inheritRotation = true;

        xOffset = 0f;
        yOffset = 0f;
    }

}
