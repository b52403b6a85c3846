/*
 * Signals the twist spell's two phases on one shared event object: casted sends BEGIN and finished
 * sends END, each via the context's events.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class TwistSpellInfo implements EventInfo {

    private static final TwistSpellInfo inst = new TwistSpellInfo();

    /**
     * Stays at the last sent phase after dispatch; null before the first call.
     */
    public Phase phase;

    public static void casted(GameContext context) {
        TwistSpellInfo inst = TwistSpellInfo.inst;
        inst.phase = Phase.BEGIN;
        context.getEvents().dispatchEvent(inst);
    }

    public static void finished(GameContext context) {
        TwistSpellInfo inst = TwistSpellInfo.inst;
        inst.phase = Phase.END;
        context.getEvents().dispatchEvent(inst);
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        BEGIN,
        END
    }
}
