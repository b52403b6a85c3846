/*
 * Signals hero creation with a data-free event, dispatching one shared instance through the
 * context's event manager on each call.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroCreatedInfo implements EventInfo {
    private static final HeroCreatedInfo inst = new HeroCreatedInfo();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(inst);
    }
}
