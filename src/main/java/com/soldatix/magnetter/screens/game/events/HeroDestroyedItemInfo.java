/*
 * Reports that the hero destroyed an item, with a flag for whether it was a platform; the
 * one-argument dispatch sends false.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroDestroyedItemInfo implements EventInfo {
    private static final HeroDestroyedItemInfo inst = new HeroDestroyedItemInfo();

    /**
     * Written before each dispatch and left in place afterwards.
     */
    public boolean isPlatformDestroyed;

    private HeroDestroyedItemInfo() {}

    public static void dispatch(GameContext context) {
        dispatch(context, false);
    }

    public static void dispatch(GameContext context, boolean isPlatformDestroyed) {
        HeroDestroyedItemInfo inst = HeroDestroyedItemInfo.inst;
        inst.isPlatformDestroyed = isPlatformDestroyed;
        context.getEvents().dispatchEvent(inst);
    }
}
