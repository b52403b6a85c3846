package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched when the daily quest reroll becomes available or is used up. */
public class QuestRerollAvailabilityChangedEvent implements EventInfo {
    private static final QuestRerollAvailabilityChangedEvent inst = new QuestRerollAvailabilityChangedEvent();

    public boolean available;

    public static void dispatch(boolean available) {
        inst.available = available;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
