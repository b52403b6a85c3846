package com.soldatix.common.eventmanager.ashley;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventParams;

/**
 * The entity an event was dispatched for, or null.
 */
public class EntityEventParams implements EventParams {

    Entity entity;

    public Entity getEntity() {
        return entity;
    }
}
