package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched when the daily quests feature gets unlocked. */
public class QuestsUnlockedEvent implements EventInfo {
    private static final QuestsUnlockedEvent inst = new QuestsUnlockedEvent();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
