/*
 * Tells listeners which tutorial message applies, by setting a Type on a single static instance
 * and dispatching it through the context's events.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class TutorMsgInfo implements EventInfo {

    private static final TutorMsgInfo instance = new TutorMsgInfo();

    private Type type;

    /**
     * Private so the static instance is the only one; callers go through dispatch.
     */
    private TutorMsgInfo() {}

    public Type getType() {
        return type;
    }

    public static void dispatch(GameContext context, Type type) {
        TutorMsgInfo instance = TutorMsgInfo.instance;
        instance.type = type;
        context.getEvents().dispatchEvent(instance);
    }

    public enum Type {
        HOW_TO_FLY,
        BREAK_WOODEN,
        HIT_CHEST,
        DEADLY_ROCKS,
        USE_ABILITY,
        GRAB_BATTERIES,
        BOUNCE_COGS,
        TUTORIAL_COMPLETE,
        DEBUG
    }
}
