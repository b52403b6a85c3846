/*
 * Signals one collected coin; the shared instance carries no data of its own, and the coin entity
 * goes to dispatchEvent as a separate second argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when coin has been collected. */
public class CoinCollectedInfo implements EventInfo {
    private static final CoinCollectedInfo instance = new CoinCollectedInfo();

    public static void dispatch(GameContext context, Entity entity) {
        context.getEvents().dispatchEvent(instance, entity);
    }
}
