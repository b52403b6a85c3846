/*
 * Reports the hero hitting a juggling egg: dispatch puts the egg item and the hero into one shared
 * instance, sends it through the context's event manager and then calls reset.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroHitJugglingEggInfo implements EventInfo {
    private static final HeroHitJugglingEggInfo info = new HeroHitJugglingEggInfo();

    public Entity item;
    public Entity hero;

    private HeroHitJugglingEggInfo() {}

    public static void dispatch(Entity item, Entity hero, GameContext context) {
        HeroHitJugglingEggInfo info = HeroHitJugglingEggInfo.info;
        info.item = item;
        info.hero = hero;
        context.getEvents().dispatchEvent(info);
        info.reset();
    }

    /**
     * Drops both entity references so the shared instance holds none between dispatches.
     */
    private void reset() {
        item = null;
        hero = null;
    }
}
