/*
 * Reports a destroyed static cannon through one shared, reused event object: each dispatch writes
 * the entity and two cause flags, fires it through the context's events, then clears the entity.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class StaticCannonDestroyedInfo implements EventInfo {

    private static final StaticCannonDestroyedInfo info = new StaticCannonDestroyedInfo();

    public Entity item;
    public boolean isReasonBrokenPlatform;
    public boolean isDestroyedByHero;

    public static void dispatch(Entity item, GameContext context) {
        // Both cause flags default to false here.
        dispatch(item, false, false, context);
    }

    public static void dispatch(Entity item, boolean isReasonBrokenPlatform, boolean isDestroyedByHero,
                                GameContext context) {
        StaticCannonDestroyedInfo info = StaticCannonDestroyedInfo.info;
        info.item = item;
        info.isReasonBrokenPlatform = isReasonBrokenPlatform;
        info.isDestroyedByHero = isDestroyedByHero;
        context.getEvents().dispatchEvent(info);
        // Only the entity reference is cleared; the two flags keep their last values.
        info.item = null;
    }
}
