/*
 * Goes to the event bus of the given game context, not the app-wide one. A single shared instance
 * carries the visible flag, and each dispatch overwrites it.
 */
package com.soldatix.magnetter.events.data;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Game-bus event that shows or hides the hero. */
public class HeroVisibilityInfo implements EventInfo {
    private static final HeroVisibilityInfo inst = new HeroVisibilityInfo();

    public boolean visible;

    public static void dispatch(GameContext ctx, boolean visible) {
        inst.visible = visible;
        ctx.getEvents().dispatchEvent(inst);
    }
}
