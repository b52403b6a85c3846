/*
 * Fires a data-free event through the context's event manager, reusing one shared instance and
 * passing null as the second dispatch argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ForceUpdateRenderOrderInfo implements EventInfo {
    private static final ForceUpdateRenderOrderInfo tmpInfo = new ForceUpdateRenderOrderInfo();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(tmpInfo, null);
    }
}
