package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched after something has been bought for in-game gold. */
public class PurchaseCompleteInfo implements EventInfo {
    private static final PurchaseCompleteInfo inst = new PurchaseCompleteInfo();

    public int price;

    public static void dispatch(int price) {
        inst.price = price;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
