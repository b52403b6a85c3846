package com.soldatix.magnetter.common.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.common.ScreenInsets;

/** Dispatched when the screen safe insets (notch, rounded corners) change. */
public class ScreenSafeInsetsChangedInfo implements EventInfo {
    public final ScreenInsets oldInsets;
    public final ScreenInsets newInsets;

    public ScreenSafeInsetsChangedInfo(ScreenInsets oldInsets, ScreenInsets newInsets) {
        this.oldInsets = oldInsets;
        this.newInsets = newInsets;
    }
}
