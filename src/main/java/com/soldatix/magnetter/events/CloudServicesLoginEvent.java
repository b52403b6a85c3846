package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/**
 * Dispatched when cloud services get connected or disconnected. The shared instance is
 * overwritten by the next dispatch, so read getAction while handling.
 */
public class CloudServicesLoginEvent implements EventInfo {
    private static final CloudServicesLoginEvent inst = new CloudServicesLoginEvent();

    public enum Action {
        CONNECTED,
        DISCONNECTED
    }

    private Action action;

    public Action getAction() {
        return action;
    }

    public static void dispatch(Action action) {
        inst.action = action;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
