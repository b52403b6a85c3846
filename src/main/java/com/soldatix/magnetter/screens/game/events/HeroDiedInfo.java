/*
 * Signals the hero's death by dispatching one public shared instance, passing the hero entity as
 * the second dispatchEvent argument instead of storing it in a field.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroDiedInfo implements EventInfo {
    private HeroDiedInfo() {
    }

    public static final HeroDiedInfo inst = new HeroDiedInfo();

    public static void dispatch(Entity hero, GameContext context) {
        context.getEvents().dispatchEvent(inst, hero);
    }

}
