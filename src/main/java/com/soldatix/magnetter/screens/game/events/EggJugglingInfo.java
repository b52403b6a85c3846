/*
 * Broadcasts that an egg was juggled, reusing one shared instance: dispatch fills in the hit count
 * and the item, sends the instance through the context's event manager, then clears the item
 * reference.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class EggJugglingInfo implements EventInfo {
    private static final EggJugglingInfo info = new EggJugglingInfo();

    public Entity item;
    public int hitAmount;

    private EggJugglingInfo() {}

    public static void dispatch(int hitAmount, Entity item, GameContext context) {
        EggJugglingInfo info = EggJugglingInfo.info;
        info.hitAmount = hitAmount;
        info.item = item;
        context.getEvents().dispatchEvent(info);
        info.item = null;
    }
}
