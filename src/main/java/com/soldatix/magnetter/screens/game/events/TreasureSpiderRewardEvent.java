/*
 * Passes a spatial component for a treasure-spider reward to listeners, storing it on one static
 * instance that each dispatch overwrites.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

public class TreasureSpiderRewardEvent implements EventInfo {

    private SpatialComponent sp;

    public SpatialComponent getSpatial() {
        return sp;
    }

    private static final TreasureSpiderRewardEvent inst = new TreasureSpiderRewardEvent();

    public static void dispatch(GameContext context, SpatialComponent sp) {
        TreasureSpiderRewardEvent inst = TreasureSpiderRewardEvent.inst;
        inst.sp = sp;
        // The component reference stays on the shared instance after dispatch, until the next call
        // replaces it.
        context.getEvents().dispatchEvent(inst);
    }
}
