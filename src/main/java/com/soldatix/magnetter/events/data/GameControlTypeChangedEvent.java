package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after the selected game control type has changed. */
public class GameControlTypeChangedEvent implements EventInfo {
    private static final GameControlTypeChangedEvent inst = new GameControlTypeChangedEvent();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
