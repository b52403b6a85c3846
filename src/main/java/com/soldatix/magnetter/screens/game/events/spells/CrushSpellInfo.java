/*
 * Broadcasts crush spell progress in four phases, BEGIN, HIT, FADING and END, through one reused
 * event object whose phase and time each static method sets before dispatching through the
 * context's events.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class CrushSpellInfo implements EventInfo {

    /**
     * Shared by every call; fields read from a handler reflect the most recent dispatch only.
     */
    private static final CrushSpellInfo info = new CrushSpellInfo();

    public Phase phase;
    /**
     * Caller-supplied for BEGIN, HIT and FADING; end writes 0, so listeners see zero on END.
     */
    public float time;

    /**
     * Private so callers cannot create a second instance.
     */
    private CrushSpellInfo() {}

    public static void end(GameContext context) {
        CrushSpellInfo info = CrushSpellInfo.info;
        info.phase = Phase.END;
        info.time = 0f;
        context.getEvents().dispatchEvent(info);
    }

    public static void hit(float time, GameContext context) {
        CrushSpellInfo info = CrushSpellInfo.info;
        info.phase = Phase.HIT;
        info.time = time;
        context.getEvents().dispatchEvent(info);
    }

    public static void fading(float time, GameContext context) {
        CrushSpellInfo info = CrushSpellInfo.info;
        info.phase = Phase.FADING;
        info.time = time;
        context.getEvents().dispatchEvent(info);
    }

    public static void begin(float time, GameContext context) {
        CrushSpellInfo info = CrushSpellInfo.info;
        info.phase = Phase.BEGIN;
        info.time = time;
        context.getEvents().dispatchEvent(info);
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        BEGIN,
        HIT,
        FADING,
        END
    }
}
