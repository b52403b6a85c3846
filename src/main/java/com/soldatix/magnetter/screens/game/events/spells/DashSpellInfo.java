/*
 * Broadcasts dash spell phases through one shared event object: begin sets time, direction and
 * speed multiplier, slowDown and dashFinished update only the time, and end changes only the
 * phase. Listeners can turn the direction into an angle with getDashAngle.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DashSpellInfo implements EventInfo {

    /**
     * Base angle for a rightward dash; 180 minus it gives the mirrored leftward angle.
     */
    private static final float DASH_ANGLE = 30f;

    private static final DashSpellInfo info = new DashSpellInfo();

    public Phase phase;
    public float timeRemained;
    public boolean toLeft;
    public float velocityMul;

    private DashSpellInfo() {}

    public static void begin(float timeRemained, boolean toLeft, float velocityMul, GameContext context) {
        DashSpellInfo info = DashSpellInfo.info;
        info.timeRemained = timeRemained;
        info.toLeft = toLeft;
        info.velocityMul = velocityMul;
        info.phase = Phase.BEGIN;
        context.getEvents().dispatchEvent(info);
    }

    /**
     * Keeps toLeft and velocityMul from the last begin.
     */
    public static void slowDown(float timeRemained, GameContext context) {
        DashSpellInfo info = DashSpellInfo.info;
        info.timeRemained = timeRemained;
        info.phase = Phase.SLOW_DOWN;
        context.getEvents().dispatchEvent(info);
    }

    public static void dashFinished(GameContext context) {
        DashSpellInfo info = DashSpellInfo.info;
        info.timeRemained = 0f;
        info.phase = Phase.NORMAL_SPEED;
        context.getEvents().dispatchEvent(info);
    }

    /**
     * Leaves timeRemained as it was, unlike dashFinished which zeroes it.
     */
    public static void end(GameContext context) {
        DashSpellInfo info = DashSpellInfo.info;
        info.phase = Phase.END;
        context.getEvents().dispatchEvent(info);
    }

    //---------------------------------------------
    //                  UTILS
    //---------------------------------------------

    public float getDashAngle() {
        // Mirrors across the vertical axis: toLeft gives 180 - 30 = 150, otherwise 30.
        return toLeft ? 180 - DASH_ANGLE : DASH_ANGLE;
    }

    //---------------------------------------------
    //                  TYPES
    //---------------------------------------------

    public enum Phase {
        BEGIN,
        SLOW_DOWN,
        NORMAL_SPEED,
        END,
    }
}
