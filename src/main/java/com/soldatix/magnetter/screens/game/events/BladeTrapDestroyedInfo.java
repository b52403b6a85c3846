/*
 * Announces a destroyed blade trap by placing its entity in the item field of one shared instance
 * for the length of the dispatch; item is null again afterwards.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class BladeTrapDestroyedInfo implements EventInfo {
    private static final BladeTrapDestroyedInfo info = new BladeTrapDestroyedInfo();

    public Entity item;

    public static void dispatch(Entity item, GameContext context) {
        BladeTrapDestroyedInfo info = BladeTrapDestroyedInfo.info;
        info.item = item;
        context.getEvents().dispatchEvent(info);
        info.item = null;
    }
}
