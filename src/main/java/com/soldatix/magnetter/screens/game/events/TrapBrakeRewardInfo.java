/*
 * Reports a reward from a broken trap at a position, naming which of four trap kinds it was, via
 * one reused event object.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class TrapBrakeRewardInfo implements EventInfo {

    private static final TrapBrakeRewardInfo inst = new TrapBrakeRewardInfo();

    public TrapType trapType;
    public float x, y;

    public static void dispatch(float x, float y, TrapType trapType, GameContext context) {
        TrapBrakeRewardInfo inst = TrapBrakeRewardInfo.inst;
        inst.x = x;
        inst.y = y;
        inst.trapType = trapType;
        // Nothing is reset afterward; x, y and trapType hold the last dispatch's values.
        context.getEvents().dispatchEvent(inst);
    }

    //----------------------
    //    Internal types
    //----------------------

    public enum TrapType {
        CANNON,
        BLADE_TRAP,
        CIRCULAR_BLADE,
        SPIKED_BLOCK
    }
}
