/*
 * Reports a collision between hero and cog: dispatch stores both entities in one shared instance,
 * sends it through the context's event manager, then nulls both so no entity stays referenced.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroHitCogInfo implements EventInfo {
    private static final HeroHitCogInfo inst = new HeroHitCogInfo();

    public Entity cog;
    public Entity hero;

    public static void dispatch(Entity cog, Entity hero, GameContext context) {
        HeroHitCogInfo inst = HeroHitCogInfo.inst;
        inst.cog = cog;
        inst.hero = hero;
        context.getEvents().dispatchEvent(inst);
        inst.cog = null;
        inst.hero = null;
    }
}
