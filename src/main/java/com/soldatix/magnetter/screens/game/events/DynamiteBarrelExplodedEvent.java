/*
 * Signals a dynamite barrel explosion by dispatching one shared instance with no fields, so
 * listeners learn only that an explosion occurred.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DynamiteBarrelExplodedEvent implements EventInfo {
    private static final DynamiteBarrelExplodedEvent inst = new DynamiteBarrelExplodedEvent();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(inst);
    }
}
