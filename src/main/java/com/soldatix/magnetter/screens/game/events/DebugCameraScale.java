/*
 * Carries a camera scale factor; a new instance is built for every event.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;

public class DebugCameraScale implements EventInfo {
    public float scaleFactor;

    public DebugCameraScale(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }
}
