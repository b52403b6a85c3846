/*
 * Tracks whether a danger skirt is in progress in a flag on the shared instance. It dispatches the
 * instance, with the hero entity, only when a started skirt ends.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DangerSkirtRawInfo implements EventInfo {
    private static final DangerSkirtRawInfo inst = new DangerSkirtRawInfo();

    public Entity hero;

    public boolean dangerSkirtStarted;

    private DangerSkirtRawInfo() {}

    public static void dangerSkirtEnded(GameContext context, Entity hero) {
        DangerSkirtRawInfo inst = DangerSkirtRawInfo.inst;
        // For example, dangerSkirtStarted(false) followed by two end calls: only the first end
        // call dispatches, then the flag is cleared.
        if (!inst.dangerSkirtStarted) return;
        inst.hero = hero;

        context.getEvents().dispatchEvent(inst);
        inst.dangerSkirtStarted = false;
        inst.hero = null;
    }

    public static void dangerSkirtStarted(boolean drowning) {
        // A drowning start, ankhUsed and heroDead all clear the flag, so a later end call sends
        // nothing.
        if (drowning) {
            inst.dangerSkirtStarted = false;
        } else {
            inst.dangerSkirtStarted = true;
        }
    }

    public static void ankhUsed() {
        inst.dangerSkirtStarted = false;
    }

    public static void heroDead() {
        inst.dangerSkirtStarted = false;
    }
}
