/*
 * Carries a collected coin amount; callers construct a new instance for each event.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;

public class CoinsCollectedInfo implements EventInfo {
    public int amount;

    public CoinsCollectedInfo(int amount) {
        this.amount = amount;
    }
}
