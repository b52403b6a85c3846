/*
 * Signals on the app-wide bus that progress bonuses changed. It carries no data, so the same
 * instance is dispatched every time.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after the progress bonuses have been recalculated. */
public class ProgressBonusesUpdatedInfo implements EventInfo {
    private static final ProgressBonusesUpdatedInfo inst = new ProgressBonusesUpdatedInfo();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
