package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after any progress item has changed its state. */
public class ProgressModelUpdatedInfo implements EventInfo {
    private static final ProgressModelUpdatedInfo inst = new ProgressModelUpdatedInfo();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
