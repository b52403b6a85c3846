/*
 * Reports a broken chest entity and its chest type through a single reused event object sent via
 * the context's events.
 */
package com.soldatix.magnetter.screens.game.events.chest;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.ChestType;

public class ChestBrokenInfo implements EventInfo {

    private static final ChestBrokenInfo info = new ChestBrokenInfo();

    public ChestType chestType;
    public Entity chest;

    /**
     * Private so no instance exists besides the static one.
     */
    private ChestBrokenInfo() {}

    public static final void dispatch(Entity chest, ChestType chestType, GameContext context) {
        ChestBrokenInfo info = ChestBrokenInfo.info;
        info.chestType = chestType;
        info.chest = chest;
        context.getEvents().dispatchEvent(info);
        // reset clears only the chest entity; chestType stays set until the next dispatch.
        reset();
    }

    private static void reset() {
        info.chest = null;
    }
}
