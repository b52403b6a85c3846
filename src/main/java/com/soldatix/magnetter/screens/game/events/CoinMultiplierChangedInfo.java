/*
 * Signals that the coin multiplier changed without carrying the new value; listeners get the
 * single shared instance, and the private constructor prevents others.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class CoinMultiplierChangedInfo implements EventInfo {
    private static final CoinMultiplierChangedInfo info = new CoinMultiplierChangedInfo();

    private CoinMultiplierChangedInfo() {}

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(info);
    }
}
