/*
 * Reports the current coin combo stack by copying stackAmount into comboStack on one shared
 * instance and dispatching it; the private constructor keeps that instance the only one.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class CoinComboInfo implements EventInfo {
    private static final CoinComboInfo info = new CoinComboInfo();

    public int comboStack;

    private CoinComboInfo() {}

    public static void dispatch(int stackAmount, GameContext context) {
        CoinComboInfo info = CoinComboInfo.info;
        info.comboStack = stackAmount;
        context.getEvents().dispatchEvent(info);
    }
}
