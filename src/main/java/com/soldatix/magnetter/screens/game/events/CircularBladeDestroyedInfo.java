/*
 * Announces a destroyed circular blade, exposing its entity through the item field of the shared
 * instance only while dispatchEvent runs; item is reset to null afterwards.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class CircularBladeDestroyedInfo implements EventInfo {
    private static final CircularBladeDestroyedInfo info = new CircularBladeDestroyedInfo();

    public Entity item;

    public static void dispatch(Entity item, GameContext context) {
        CircularBladeDestroyedInfo info = CircularBladeDestroyedInfo.info;
        info.item = item;
        context.getEvents().dispatchEvent(info);
        info.item = null;
    }
}
