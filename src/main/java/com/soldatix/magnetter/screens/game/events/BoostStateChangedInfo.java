/*
 * Announces a boost turning on or off: the boost type and the activated flag are written onto the
 * single shared instance, then dispatched.
 */
package com.soldatix.magnetter.screens.game.events;

import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.boosts.BoostType;

public class BoostStateChangedInfo implements EventInfo {
    private static final BoostStateChangedInfo inst = new BoostStateChangedInfo();

    private BoostType type;
    private boolean activated;

    public static void dispatch(GameContext context, BoostType type, boolean activated) {
        BoostStateChangedInfo inst = BoostStateChangedInfo.inst;
        inst.type = type;
        inst.activated = activated;

        context.getEvents().dispatchEvent(inst);
    }

    /**
     * True for activation and false for deactivation, as given to the last dispatch.
     */
    public boolean isActivated() {
        return activated;
    }

    public BoostType getType() {
        return type;
    }
}
