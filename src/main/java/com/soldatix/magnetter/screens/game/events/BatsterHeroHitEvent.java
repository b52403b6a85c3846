/*
 * Reports a Batster hitting the hero, handing listeners the collision entity through a field of
 * one shared instance that each dispatch overwrites.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BatsterHeroHitEvent implements EventInfo {
    private static final BatsterHeroHitEvent info = new BatsterHeroHitEvent();

    /**
     * Read it inside the listener callback, since the next dispatch replaces it.
     */
    public Entity collisionEntity;

    public static void dispatch(Entity collisionEntity, GameContext context) {
        BatsterHeroHitEvent info = BatsterHeroHitEvent.info;
        info.collisionEntity = collisionEntity;
        context.getEvents().dispatchEvent(info);
    }
}
