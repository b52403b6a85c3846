/*
 * Signals that the Ankh has been used by always sending the one shared, field-less instance
 * through the context's event manager; the private constructor stops other code from creating
 * more.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when ANKH has been used. */
public class AnkhUsedInfo implements EventInfo {
    private static final AnkhUsedInfo info = new AnkhUsedInfo();

    private AnkhUsedInfo () {}

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(info);
    }
}
