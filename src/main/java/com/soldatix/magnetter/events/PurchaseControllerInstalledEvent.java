package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched once the purchase manager has been installed and store data can be read. */
public class PurchaseControllerInstalledEvent implements EventInfo {
    private static final PurchaseControllerInstalledEvent inst = new PurchaseControllerInstalledEvent();

    public static void dispatch() {
        App.inst().getEvents().dispatchEvent(inst);
    }
}
