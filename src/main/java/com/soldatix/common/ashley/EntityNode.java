package com.soldatix.common.ashley;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

/**
 * Per-entity data holder managed by {@link EntityNodeManager}. Subclasses need a public no-arg constructor,
 * as nodes are created through {@link com.badlogic.gdx.utils.Pools}.
 */
public abstract class EntityNode implements Pool.Poolable {

    protected Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public void reset() {
        entity = null;
    }
}
