/*
 * Data-free event: each dispatch sends the same private instance through the context's event
 * manager, and the private constructor keeps it the only one.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroFaceImpactInfo implements EventInfo {
    private static final HeroFaceImpactInfo info = new HeroFaceImpactInfo();

    private HeroFaceImpactInfo() {}

    public static void dispatch(GameContext context) {
        context.getEvents().dispatchEvent(info);
    }
}
