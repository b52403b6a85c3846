/*
 * Broadcasts the burst spell's phases, BEGIN, FADING and END, by rewriting one shared event object
 * and dispatching it; each phase has its own static method.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BurstSpellInfo implements EventInfo {

    private static final BurstSpellInfo info = new BurstSpellInfo();

    public Phase phase;
    public float time;
    /**
     * Written only by begin; fading and end leave the value from the last begin in place.
     */
    public float yVelocityMul;

    private BurstSpellInfo() {}

    public static void end(GameContext context) {
        BurstSpellInfo info = BurstSpellInfo.info;
        info.phase = Phase.END;
        // END always reports zero time.
        info.time = 0f;
        context.getEvents().dispatchEvent(info);
    }

    public static void fading(float time, GameContext context) {
        BurstSpellInfo info = BurstSpellInfo.info;
        info.phase = Phase.FADING;
        info.time = time;
        context.getEvents().dispatchEvent(info);
    }

    /**
     * Sets all three fields, so it is the one call that fully refreshes the shared object.
     */
    public static void begin(float time, float yVelocityMul, GameContext context) {
        BurstSpellInfo info = BurstSpellInfo.info;
        info.phase = Phase.BEGIN;
        info.time = time;
        info.yVelocityMul = yVelocityMul;
        context.getEvents().dispatchEvent(info);
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        BEGIN,
        FADING,
        END
    }
}
