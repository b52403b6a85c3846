/*
 * Publishes a newly owned progress item on the app-wide bus through one shared instance. Each
 * dispatch replaces the item field, so handlers should read it with getProgressItem while
 * handling, not later.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.progress.ProgressModel;

/** Dispatched when a progress item becomes owned. */
public class ProgressItemOpenedInfo implements EventInfo {
    private static final ProgressItemOpenedInfo inst = new ProgressItemOpenedInfo();

    private ProgressModel.Item progressItem;

    public ProgressModel.Item getProgressItem() {
        return progressItem;
    }

    public static void dispatch(ProgressModel.Item progressItem) {
        inst.progressItem = progressItem;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
