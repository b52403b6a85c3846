/*
 * Dispatches the Spiderama spell phase chosen by the caller, set on one reused event object and
 * sent through the context's events.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class SpideramaSpellInfo implements EventInfo {

    private static final SpideramaSpellInfo inst = new SpideramaSpellInfo();

    public Phase phase;

    /**
     * Phase order is up to the caller; nothing here enforces BEGIN before END.
     */
    public static void dispatch(Phase phase, GameContext context) {
        SpideramaSpellInfo inst = SpideramaSpellInfo.inst;
        inst.phase = phase;
        context.getEvents().dispatchEvent(inst);
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        BEGIN,
        CATCH,
        CATCH_LAST,
        END
    }

}
