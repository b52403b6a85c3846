/*
 * Announces a money bag juggle with its hit count: dispatch fills one shared instance, sends it
 * through the context's event manager, and afterwards clears only the item reference.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class MoneyBagJugglingInfo implements EventInfo {
    private static final MoneyBagJugglingInfo info = new MoneyBagJugglingInfo();

    public Entity item;
    public int hitAmount;

    private MoneyBagJugglingInfo() {}

    public static void dispatch(int hitAmount, Entity item, GameContext context) {
        MoneyBagJugglingInfo info = MoneyBagJugglingInfo.info;
        info.hitAmount = hitAmount;
        info.item = item;
        context.getEvents().dispatchEvent(info);
        info.item = null;
    }
}
