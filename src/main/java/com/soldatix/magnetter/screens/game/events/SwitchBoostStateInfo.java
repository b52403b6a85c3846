/*
 * Carries a boost type to listeners through the context's event manager, reusing one static
 * instance for every dispatch.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostType;

public class SwitchBoostStateInfo implements EventInfo {

    private static final SwitchBoostStateInfo inst = new SwitchBoostStateInfo();

    private BoostType type;

    public static void dispatch(GameContext context, BoostType type) {
        SwitchBoostStateInfo inst = SwitchBoostStateInfo.inst;
        // Not cleared after dispatch, so getType keeps the last value until the next call.
        inst.type = type;
        context.getEvents().dispatchEvent(inst);
    }

    public BoostType getType() {
        return type;
    }
}
