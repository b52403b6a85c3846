/*
 * Signals Ankh activation by dispatching one shared, field-less instance through the context's
 * event manager, so every call to dispatch sends the same object.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when Ankh has been activated. */
public class AnkhActivatedInfo implements EventInfo {
    private static final AnkhActivatedInfo inst = new AnkhActivatedInfo();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(inst);
    }
}
