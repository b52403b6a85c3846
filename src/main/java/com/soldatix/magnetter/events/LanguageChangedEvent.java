package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after the localization language has been switched. */
public class LanguageChangedEvent implements EventInfo {
    private static final LanguageChangedEvent inst = new LanguageChangedEvent();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
