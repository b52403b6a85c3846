/*
 * Publishes a resize on the app-wide bus through one shared instance, so each dispatch overwrites
 * the previous size.
 */
package com.soldatix.magnetter.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.App;

/** Dispatched with the new backbuffer size in pixels. */
public class ResizeEvent implements EventInfo {
    private static final ResizeEvent inst = new ResizeEvent();

    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static void dispatch(int width, int height) {
        // Both fields are set before dispatching, so handlers always see a matching pair.
        inst.width = width;
        inst.height = height;
        App.inst().getEvents().dispatchEvent(inst);
    }
}
