/*
 * Announces that a given barrel entity should explode: dispatch puts the barrel into one shared
 * instance, sends it through the context's event manager and clears the reference afterwards.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ExplodeDynamiteBarrelInfo implements EventInfo {
    private static final ExplodeDynamiteBarrelInfo info = new ExplodeDynamiteBarrelInfo();

    /**
     * Set only for the duration of dispatch.
     */
    public Entity barrel;

    private ExplodeDynamiteBarrelInfo() {}

    public static void dispatch(Entity barrel, GameContext context) {
        ExplodeDynamiteBarrelInfo info = ExplodeDynamiteBarrelInfo.info;
        info.barrel = barrel;
        context.getEvents().dispatchEvent(info);
        info.reset();
    }

    private void reset() {
        barrel = null;
    }
}
