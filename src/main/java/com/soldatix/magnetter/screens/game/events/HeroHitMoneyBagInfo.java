/*
 * Reports the hero hitting a money bag, using the same fill, dispatch and reset cycle on one
 * shared instance through the context's event manager.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class HeroHitMoneyBagInfo implements EventInfo {
    private static final HeroHitMoneyBagInfo info = new HeroHitMoneyBagInfo();

    /**
     * Both fields are valid only while handlers run; reset clears them right after dispatch.
     */
    public Entity item;
    public Entity hero;

    private HeroHitMoneyBagInfo() {}

    public static void dispatch(Entity item, Entity hero, GameContext context) {
        HeroHitMoneyBagInfo info = HeroHitMoneyBagInfo.info;
        info.item = item;
        info.hero = hero;
        context.getEvents().dispatchEvent(info);
        info.reset();
    }

    private void reset() {
        item = null;
        hero = null;
    }
}
