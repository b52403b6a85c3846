/*
 * Sends one shared, field-less event instance through the context's event manager, so every
 * dispatch passes the same object.
 */
package com.soldatix.magnetter.screens.game.boosts;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BoostConsumedEvent implements EventInfo {
    private static final BoostConsumedEvent inst = new BoostConsumedEvent();

    public static void dispatch(GameContext ctx) {
        ctx.getEvents().dispatchEvent(inst);
    }
}
