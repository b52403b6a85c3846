/*
 * Extends the pooled engine so that clearing it first marks every current entity as scheduled for
 * removal, then runs the normal removal.
 */
package com.badlogic.ashley.core;

public class PooledEngineX extends PooledEngine {
    public PooledEngineX() {
        super();
    }

    public PooledEngineX(int entityPoolSize, int entityPoolMaxSize,
            int componentPoolSize, int componentPoolMaxSize) {
        super(entityPoolSize, entityPoolMaxSize, componentPoolSize, componentPoolMaxSize);
    }

    @Override
    public void removeAllEntities() {
        for (Entity entity : getEntities()) {
            entity.scheduledForRemoval = true;
        }
        super.removeAllEntities();
    }
}
