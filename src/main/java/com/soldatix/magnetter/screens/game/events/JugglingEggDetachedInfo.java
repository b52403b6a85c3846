/*
 * Reports that a juggling egg came loose: dispatch stores the entity in one shared instance, sends
 * it through the context's event manager and nulls the field afterwards.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class JugglingEggDetachedInfo implements EventInfo {
    private static final JugglingEggDetachedInfo info = new JugglingEggDetachedInfo();

    public Entity item;

    private JugglingEggDetachedInfo() {}

    public static void dispatch(GameContext context, Entity entity) {
        JugglingEggDetachedInfo info = JugglingEggDetachedInfo.info;
        info.item = entity;
        context.getEvents().dispatchEvent(info);
        info.item = null;
    }
}
