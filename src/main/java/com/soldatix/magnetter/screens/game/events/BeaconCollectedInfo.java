/*
 * Signals a collected beacon; the event object is a single shared instance with no fields, and the
 * beacon entity travels as the second argument of dispatchEvent.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when beacon has been collected. */
public class BeaconCollectedInfo implements EventInfo {
    private static final BeaconCollectedInfo instance = new BeaconCollectedInfo();

    public static void dispatch(GameContext context, Entity entity) {
        context.getEvents().dispatchEvent(instance, entity);
    }
}
