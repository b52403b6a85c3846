/*
 * Signals a danger skirt to listeners by dispatching one shared, field-less instance through the
 * context's event manager.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DangerSkirtInfo implements EventInfo {
    private static final DangerSkirtInfo inst = new DangerSkirtInfo();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(inst);
    }
}
