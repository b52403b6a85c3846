/*
 * Reports a new gold amount on the app-wide bus using one reused instance, and each dispatch
 * overwrites the public gold field before handlers run.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched with the new gold amount. */
public class GoldChangedEventInfo implements EventInfo {
    private static final GoldChangedEventInfo inst = new GoldChangedEventInfo();

    public int gold;

    public static void dispatch(int gold) {
        inst.gold = gold;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
