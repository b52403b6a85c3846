/*
 * Signals that immortality was activated by dispatching a single shared, field-less instance
 * through the context's event manager.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ImmortalityActivatedEvent implements EventInfo {
    private static final ImmortalityActivatedEvent inst = new ImmortalityActivatedEvent();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(inst);
    }
}
