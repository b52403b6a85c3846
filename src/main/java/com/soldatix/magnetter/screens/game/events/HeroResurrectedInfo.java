/*
 * Data-free resurrection signal: each dispatch sends the single private instance through the
 * context's event manager, with no state to clear.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroResurrectedInfo implements EventInfo {
    private static final HeroResurrectedInfo info = new HeroResurrectedInfo();

    private HeroResurrectedInfo() {}

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(info);
    }
}
