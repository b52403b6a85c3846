package com.soldatix.magnetter.screens.game.systems.entityactions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

/**
 * An action run by an EntityActionSystem on behalf of an entity (or of nobody, for entity-less
 * actions). Modelled on scene2d's Action, with the entity in place of the actor.
 */
public abstract class Action implements Pool.Poolable {
    /**
     * The entity this action works on. Null for entity-less actions. It need not be in the engine.
     */
    protected Entity entity;

    private EntityActionSystem owner;
    private Pool pool;

    /**
     * Updates the action by delta seconds.
     * @return true when the action is done; the system then removes it.
     */
    public abstract boolean act(float delta);

    /**
     * Sets the state so the action can run again.
     */
    public void restart() {
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public EntityActionSystem getOwner() {
        return owner;
    }

    /**
     * Composites pass the owner on to their children.
     */
    public void setOwner(EntityActionSystem owner) {
        this.owner = owner;
    }

    /**
     * True while the action is registered in a system, with or without an entity.
     */
    public boolean isAttached() {
        return owner != null;
    }

    public Pool getPool() {
        return pool;
    }

    /**
     * The pool gets the action back once it leaves its system. Null for actions built with new.
     */
    public void setPool(Pool pool) {
        this.pool = pool;
    }

    /**
     * Called when the action leaves its system. A pooled action goes back to its pool (which
     * resets it); others are just dropped.
     */
    public void detach() {
        setOwner(null);
        if (pool != null) {
            pool.free(this);
        }
    }

    @Override
    public void reset() {
        entity = null;
        owner = null;
        pool = null;
        restart();
    }
}
