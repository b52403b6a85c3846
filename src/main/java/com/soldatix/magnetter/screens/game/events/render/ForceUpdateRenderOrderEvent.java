/*
 * Requests a render order update with a data-free shared event object, passing null as the second
 * dispatch argument since no entity is involved.
 */
package com.soldatix.magnetter.screens.game.events.render;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ForceUpdateRenderOrderEvent implements EventInfo {

    private static final ForceUpdateRenderOrderEvent tmpInfo = new ForceUpdateRenderOrderEvent();

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(tmpInfo, null);
    }
}
