/*
 * Signals a collected battery by dispatching one shared, field-less instance, with the battery
 * entity passed as a separate argument to dispatchEvent rather than stored on the event.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when Battery has been collected. */
public class BatteryCollectedInfo implements EventInfo {
    private static final BatteryCollectedInfo instance = new BatteryCollectedInfo();

    public static void dispatch(GameContext context, Entity entity) {
        context.getEvents().dispatchEvent(instance, entity);
    }
}
