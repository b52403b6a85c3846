/*
 * Adds per-entity subscriptions on top of the global event bus. Entity handlers are kept in a map
 * from entity to a map from event class to handlers. Dispatching for an entity first runs the
 * global handlers of the event's class, then that entity's handlers of the same class, both with
 * one params object naming the entity. Params objects are recycled through a free list, one for
 * each dispatch in progress.
 */
package com.soldatix.common.eventmanager.ashley;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventManager;

/**
 * Game event bus. An event may be dispatched for an entity: it then reaches the global handlers of its type
 * and the handlers registered for that entity.
 */
public class EntityEventManager extends EventManager<EntityEventParams> {

    private final ObjectMap<Entity, ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>>> entityHandlers =
            new ObjectMap<Entity, ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>>>();

    // Params are taken per dispatch, since handlers may dispatch nested events.
    private final Array<EntityEventParams> freeParams = new Array<EntityEventParams>();

    public void addEntityHandler(Entity entity, EventHandler<? super EntityEventParams> handler, Class<? extends EventInfo>... types) {
        ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> map = entityHandlers.get(entity);
        if (map == null) {
            map = new ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>>();
            entityHandlers.put(entity, map);
        }
        addHandler(map, handler, types);
    }

    public void removeEntityHandler(Entity entity, EventHandler<?> handler) {
        ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> map = entityHandlers.get(entity);
        if (map == null) return;

        // Once no handler of any type is left, the whole entry for the entity is dropped.
        boolean empty = true;
        for (SnapshotArray<EventHandler> typeHandlers : map.values()) {
            typeHandlers.removeValue(handler, true);
            if (typeHandlers.size > 0) empty = false;
        }
        if (empty) {
            entityHandlers.remove(entity);
        }
    }

    @Override
    public void dispatchEvent(EventInfo info) {
        // With a null entity, only the global handlers run.
        dispatchEvent(info, null);
    }

    public void dispatchEvent(EventInfo info, Entity entity) {
        // A handler that dispatches during this call pops or creates a second params object, so
        // this one keeps its entity until its own finally returns it.
        EntityEventParams params = freeParams.size > 0 ? freeParams.pop() : new EntityEventParams();
        params.entity = entity;
        try {
            notifyHandlers(info, params);
            if (entity != null) {
                ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> map = entityHandlers.get(entity);
                if (map != null) {
                    // Looked up by the exact class, so handlers registered for a supertype or
                    // interface are not reached.
                    notifyHandlers(map.get(info.getClass()), info, params);
                }
            }
        } finally {
            // Cleared before going back to the free list, so a pooled params holds no entity; this
            // runs in finally, even when a handler throws.
            params.entity = null;
            freeParams.add(params);
        }
    }

    @Override
    public void clear() {
        super.clear();
        entityHandlers.clear();
    }
}
