/*
 * Reports a collision with a lever: dispatch stores the lever entity in one shared instance and
 * sends it through the context's event manager.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class LeverCollisionTriggeredEvent implements EventInfo {
    private static final LeverCollisionTriggeredEvent info = new LeverCollisionTriggeredEvent();

    /**
     * Keeps the last lever after dispatch returns.
     */
    public Entity lever;

    public static void dispatch(Entity lever, GameContext context) {
        LeverCollisionTriggeredEvent info = LeverCollisionTriggeredEvent.info;
        info.lever = lever;
        context.getEvents().dispatchEvent(info);
    }
}
