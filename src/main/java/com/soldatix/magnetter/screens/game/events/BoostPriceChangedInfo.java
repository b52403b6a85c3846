/*
 * Announces that a boost's price changed, storing the boost type and new price on one shared
 * instance before dispatching it.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostType;

public class BoostPriceChangedInfo implements EventInfo {
    private static final BoostPriceChangedInfo inst = new BoostPriceChangedInfo();

    private BoostType type;
    private int price;

    public static void dispatch(GameContext context, BoostType type, int newPrice) {
        BoostPriceChangedInfo inst = BoostPriceChangedInfo.inst;
        inst.type = type;
        // Both fields stay set after dispatch and are replaced on the next call; price is not
        // range-checked.
        inst.price = newPrice;

        context.getEvents().dispatchEvent(inst);
    }

    public int getPrice() {
        return price;
    }

    public BoostType getType() {
        return type;
    }
}
