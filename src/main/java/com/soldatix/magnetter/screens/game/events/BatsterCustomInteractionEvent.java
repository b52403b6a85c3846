/*
 * Carries a Batster entity to listeners of a custom interaction, reusing one shared instance whose
 * batster field is set only around each dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BatsterCustomInteractionEvent implements EventInfo {
    private static final BatsterCustomInteractionEvent inst = new BatsterCustomInteractionEvent();

    private Entity batster;

    public Entity getBatster() {
        return batster;
    }

    public static void dispatch(Entity batster, GameContext context) {
        BatsterCustomInteractionEvent inst = BatsterCustomInteractionEvent.inst;
        inst.batster = batster;
        context.getEvents().dispatchEvent(inst);
        // Cleared after dispatchEvent returns, so getBatster returns null outside a dispatch.
        inst.batster = null;
    }
}
