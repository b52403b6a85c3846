/*
 * Stores per-entity data for a batster: its type, a linked collision entity and platform entity, a
 * flying time, and the distance within which the hero triggers it. init sets all of these at once
 * and getters read them back. The platform link alone can be dropped later with clearPlatform, and
 * reset nulls the references and zeroes the numbers for pooled reuse.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.batster.BatsterType;

public class BatsterComponent implements Component, Pool.Poolable {

    private BatsterType batsterType = null;
    private Entity collisionEntity = null;
    private Entity platformEntity = null;
    private float flyingTime;
    private float heroTriggerMaxDistance;

    public BatsterComponent() {
    }

    /**
     * The declared return type is Component rather than BatsterComponent, so a chained call sees
     * only the Component type. Code that needs the getters must hold the concrete reference.
     */
    public Component init(BatsterType batsterType, Entity collisionEntity, Entity platformEntity, float heroTriggerMaxDistance, float flyingTime) {
        this.batsterType = batsterType;
        this.collisionEntity = collisionEntity;
        this.platformEntity = platformEntity;
        this.heroTriggerMaxDistance = heroTriggerMaxDistance;
        this.flyingTime = flyingTime;
        return this;
    }

    @Override
    public void reset() {
        batsterType = null;
        collisionEntity = null;
        platformEntity = null;
        flyingTime = 0;
        heroTriggerMaxDistance = 0;
    }

    public BatsterType getBatsterType() {
        return batsterType;
    }

    public Entity getCollisionEntity() {
        return collisionEntity;
    }

    public Entity getPlatformEntity() {
        return platformEntity;
    }

    public float getFlyingTime() {
        return flyingTime;
    }

    public float getHeroTriggerMaxDistance() {
        return heroTriggerMaxDistance;
    }

    /**
     * Drops only the platform link; the type, collision entity and numeric values stay until
     * reset.
     */
    public void clearPlatform() {
        platformEntity = null;
    }
}
