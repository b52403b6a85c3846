/*
 * Reports that a lever was triggered: dispatch writes the lever into one shared instance and sends
 * it through the context's event manager, and the field is not cleared afterwards.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class LeverTriggeredEvent implements EventInfo {
    private static final LeverTriggeredEvent info = new LeverTriggeredEvent();

    public Entity lever;

    public static void dispatch(Entity lever, GameContext context) {
        LeverTriggeredEvent info = LeverTriggeredEvent.info;
        info.lever = lever;
        context.getEvents().dispatchEvent(info);
    }
}
