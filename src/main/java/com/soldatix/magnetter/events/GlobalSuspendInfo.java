package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/**
 * Hold and release notices around work done outside the game (store purchase, cloud sign-in).
 * Every hold is expected to be followed by one release.
 */
public class GlobalSuspendInfo implements EventInfo {
    private static final GlobalSuspendInfo inst = new GlobalSuspendInfo();

    /** True for a hold, false for a release. */
    private boolean hold;

    public static void dispatchHold() {
        dispatch(true);
    }

    public static void dispatchRelease() {
        dispatch(false);
    }

    private static void dispatch(boolean hold) {
        inst.hold = hold;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
