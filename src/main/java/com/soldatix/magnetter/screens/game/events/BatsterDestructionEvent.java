/*
 * Reports a Batster's destruction with its skeleton entity, a cause code and whether a reward is
 * due, all written into one shared instance before each dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

/** Dispatched when Batster gets destroyed. */
public class BatsterDestructionEvent implements EventInfo {
    private static final BatsterDestructionEvent info = new BatsterDestructionEvent();

    public int cause;
    public Entity skelEntity;
    public boolean shouldReward;

    /**
     * Cause codes for the cause field; the int is passed through unchecked, so any other value
     * reaches listeners unchanged.
     */
    public static final int CAUSE_OTHER = 0;
    public static final int CAUSE_PLATFORM = 1;
    public static final int CAUSE_SPIDERAMA = 2;

    public static void dispatch(Entity skelEntity, GameContext context) {
        // Short form: cause CAUSE_OTHER (0) and shouldReward true.
        dispatch(skelEntity, context, CAUSE_OTHER, true);
    }

    public static void dispatch(Entity skelEntity, GameContext context, int cause, boolean shouldReward) {
        BatsterDestructionEvent info = BatsterDestructionEvent.info;
        info.skelEntity = skelEntity;
        info.cause = cause;
        info.shouldReward = shouldReward;
        context.getEvents().dispatchEvent(info);
        info.skelEntity = null;
    }
}
