/*
 * Sends a lifecycle event through the context's event manager, carrying an entity, an ADDED or
 * REMOVED tag and a Runnable that handlers read through the getters. onAdded and onRemoved only
 * fix the tag and forward to execute. execute fills one shared instance, dispatches it and then
 * resets all three fields.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/**
 * Carries an action that should be executed on an entity lifecycle event: added/removed.
 */
public class EntityLifecycleActionInfo implements EventInfo {
    /**
     * This single instance is reused for every call, so its fields are valid only while
     * dispatchEvent runs.
     */
    private static EntityLifecycleActionInfo inst = new EntityLifecycleActionInfo();

    private Event event;
    private Runnable action;
    private Entity entity;

    public Event getEvent() {
        return event;
    }

    public Runnable getAction() {
        return action;
    }

    public Entity getEntity() {
        return entity;
    }

    private void reset() {
        this.event = null;
        this.action = null;
        this.entity = null;
    }

    public static void onAdded(GameContext context, Entity entity, Runnable action) {
        execute(context, entity, Event.ADDED, action);
    }

    public static void onRemoved(GameContext context, Entity entity, Runnable action) {
        execute(context, entity, Event.REMOVED, action);
    }

    public static void execute(GameContext context, Entity entity, Event event, Runnable action) {
        EntityLifecycleActionInfo inst = EntityLifecycleActionInfo.inst;
        inst.event = event;
        inst.action = action;
        inst.entity = entity;
        context.getEvents().dispatchEvent(inst);
        // Clears all fields so the shared instance holds no entity or action between dispatches.
        inst.reset();
    }

    public enum Event {
        ADDED, REMOVED
    }
}
