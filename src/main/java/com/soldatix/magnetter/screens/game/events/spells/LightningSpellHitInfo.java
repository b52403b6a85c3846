/*
 * Splits a lightning hit into a VISUAL event from shoot and a LOGIC event from dispatchLogic,
 * linking them by writing a marker value into the target entity's flags; shoot must come first.
 */
package com.soldatix.magnetter.screens.game.events.spells;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class LightningSpellHitInfo implements EventInfo {

    private static final int LIGHTING_TARGET = 1 << 10;
    private static final LightningSpellHitInfo info = new LightningSpellHitInfo();

    public Phase phase;
    public Entity target;

    private LightningSpellHitInfo() {}

    public static void dispatchLogic(GameContext context) {
        LightningSpellHitInfo info = LightningSpellHitInfo.info;
        // Fails when no target is stored, e.g. before shoot or after reset.
        if (info.target == null) throw new IllegalStateException();

        // Firing event only if we remember lightning target.
        if (info.target.flags == LIGHTING_TARGET) {
            info.target.flags = 0;
            info.phase = Phase.LOGIC;
            context.getEvents().dispatchEvent(info);
        }
        info.reset();
    }

    public static void shoot(Entity target, GameContext context) {
        LightningSpellHitInfo info = LightningSpellHitInfo.info;
        info.target = target;
        info.phase= Phase.VISUAL;
        info.target.flags = LIGHTING_TARGET; // Writing lightning target to the flag.
        context.getEvents().dispatchEvent(info);
    }

    public static void resetInfo() {
        LightningSpellHitInfo.info.reset();
    }

    private void reset() {
        this.target = null;
    }

    //--------------------------------
    //            Types
    //--------------------------------

    public enum Phase {
        VISUAL,
        LOGIC
    }

}
