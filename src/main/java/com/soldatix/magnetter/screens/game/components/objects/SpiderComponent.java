/*
 * Holds a spider's type and length, its collision and platform entities, and two pounce flags.
 * init fills everything except isPounced, and setters adjust the pounce flags afterwards. The
 * platform link can be cleared on its own, and reset nulls the references and clears both flags.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;

public class SpiderComponent implements Component, Pool.Poolable {

    private SpiderType type;
    private SpiderLength length;
    private Entity collisionEntity;
    private Entity platform;
    /**
     * These initializers run only at construction; a pooled instance gets its starting values from
     * reset instead.
     */
    private boolean shouldPounceAtPlayer = false;
    private boolean isPounced = false;

    public SpiderComponent() {
    }

    public SpiderComponent init(SpiderType type, SpiderLength length, Entity collisionEntity, Entity platformEntity, boolean shouldPounceAtPlayer) {
        this.type = type;
        this.length = length;
        this.collisionEntity = collisionEntity;
        this.platform = platformEntity;
        this.shouldPounceAtPlayer = shouldPounceAtPlayer;
        return this;
    }

    public SpiderType getSpiderType() {
        return type;
    }

    public SpiderLength getLength() {
        return length;
    }

    public Entity getPlatform() {
        return platform;
    }

    /**
     * Only the platform reference is dropped; type, length and collision entity remain until
     * reset.
     */
    public void clearPlatform() {
        platform = null;
    }

    public Entity getCollisionEntity() {
        return collisionEntity;
    }

    public boolean shouldPounceAtPlayer() {
        return shouldPounceAtPlayer;
    }

    public void setShouldPounceAtPlayer(boolean shouldPounceAtPlayer) {
        this.shouldPounceAtPlayer = shouldPounceAtPlayer;
    }

    public boolean isPounced() {
        return isPounced;
    }

    /**
     * init never touches isPounced, so it starts false from construction or reset and changes only
     * through this setter.
     */
    public void setPounced(boolean pounced) {
        isPounced = pounced;
    }

    @Override
    public void reset() {
        type = null;
        length = null;
        collisionEntity = null;
        platform = null;
        shouldPounceAtPlayer = false;
        isPounced = false;
    }
}
