/*
 * Reports a chest detaching, with the chest entity and the isHeroBreakPlatform flag set on the one
 * shared instance, which the private constructor keeps as the only instance.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ChestDetachedInfo implements EventInfo {
    private static final ChestDetachedInfo info = new ChestDetachedInfo();

    public Entity chest;
    public boolean isHeroBreakPlatform;

    private ChestDetachedInfo() {}

    public static void dispatch(GameContext context, Entity chest, boolean isHeroBreakPlatform) {
        ChestDetachedInfo info = ChestDetachedInfo.info;
        info.chest = chest;
        info.isHeroBreakPlatform = isHeroBreakPlatform;
        context.getEvents().dispatchEvent(info);
        // Only chest is cleared after dispatch; the flag keeps its last value.
        info.chest = null;
    }
}
