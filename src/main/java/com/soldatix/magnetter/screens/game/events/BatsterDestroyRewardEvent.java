package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when Batster gets destroyed and it's time to show a destroy reward */
public class BatsterDestroyRewardEvent implements EventInfo {
    private static final BatsterDestroyRewardEvent inst = new BatsterDestroyRewardEvent();

    public float x, y;

    /**
     * The coordinates stay in the shared instance after dispatch, and each call overwrites them,
     * so copy them if they are needed later.
     */
    public static void dispatch(float x, float y, GameContext context) {
        BatsterDestroyRewardEvent inst = BatsterDestroyRewardEvent.inst;
        inst.x = x;
        inst.y = y;
        context.getEvents().dispatchEvent(inst);
    }
}
