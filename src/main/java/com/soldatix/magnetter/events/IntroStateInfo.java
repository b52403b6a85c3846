package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched each time the game enters its intro (pre-run hub) state. */
public class IntroStateInfo implements EventInfo {
    private static final IntroStateInfo inst = new IntroStateInfo();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
