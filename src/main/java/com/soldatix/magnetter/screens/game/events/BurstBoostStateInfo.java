/*
 * Reports the start or end of a burst boost, with its burst and immortality durations, through one
 * shared instance.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BurstBoostStateInfo implements EventInfo {
    private static final BurstBoostStateInfo info = new BurstBoostStateInfo();

    public State state;
    public float burstDuration;
    public float immortalityDuration;

    public static void dispatch(GameContext context, State state, float burstDuration, float immortalityDuration) {
        BurstBoostStateInfo info = BurstBoostStateInfo.info;
        info.state = state;
        info.burstDuration = burstDuration;
        info.immortalityDuration = immortalityDuration;
        context.getEvents().dispatchEvent(info);
        // state is reset to null after dispatch; the two durations keep their values until the
        // next call.
        info.state = null;
    }

    public enum State {
        BEGIN,
        END
    }
}
