/*
 * Marks start and end of the lightning spell by setting a START or END phase on one shared event
 * object and dispatching it through the context's events.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class LightningSpellInfo implements EventInfo {

    private static final LightningSpellInfo inst = new LightningSpellInfo();

    /**
     * Holds the last dispatched phase; it is null until the first start or end call.
     */
    public Phase phase;

    public static void start(GameContext context) {
        LightningSpellInfo inst = LightningSpellInfo.inst;
        inst.phase = Phase.START;
        context.getEvents().dispatchEvent(inst);
    }

    public static void end(GameContext context) {
        LightningSpellInfo inst = LightningSpellInfo.inst;
        inst.phase = Phase.END;
        context.getEvents().dispatchEvent(inst);
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        START,
        END
    }
}
