/*
 * Announces the musify spell's three phases, BEGIN, FADING and END, each through its own static
 * method that sets the phase on a single shared instance and dispatches it.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class MusifySpellInfo implements EventInfo {

    private static final MusifySpellInfo inst = new MusifySpellInfo();

    /**
     * The only state; it carries no timing, so listeners learn nothing beyond which phase was
     * reached. Null before the first call.
     */
    public Phase phase;

    public static void begin(GameContext context) {
        MusifySpellInfo inst = MusifySpellInfo.inst;
        inst.phase = Phase.BEGIN;
        context.getEvents().dispatchEvent(inst);
    }

    public static void fading(GameContext context) {
        MusifySpellInfo inst = MusifySpellInfo.inst;
        inst.phase = Phase.FADING;
        context.getEvents().dispatchEvent(inst);
    }

    public static void end(GameContext context) {
        MusifySpellInfo inst = MusifySpellInfo.inst;
        inst.phase = Phase.END;
        context.getEvents().dispatchEvent(inst);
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
