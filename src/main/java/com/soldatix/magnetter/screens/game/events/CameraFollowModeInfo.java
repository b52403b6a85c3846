/*
 * Passes a CameraFollowHeroSystem mode to listeners by storing it on a single shared instance and
 * dispatching it; the mode is not cleared afterwards, so getMode returns the last dispatched mode.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;

public class CameraFollowModeInfo implements EventInfo {
    private static final CameraFollowModeInfo instance = new CameraFollowModeInfo();

    private CameraFollowHeroSystem.Mode mode;

    public CameraFollowHeroSystem.Mode getMode() {
        return mode;
    }

    public static void dispatch(GameContext context, CameraFollowHeroSystem.Mode mode) {
        CameraFollowModeInfo instance = CameraFollowModeInfo.instance;
        instance.mode = mode;
        context.getEvents().dispatchEvent(instance);
    }
}
