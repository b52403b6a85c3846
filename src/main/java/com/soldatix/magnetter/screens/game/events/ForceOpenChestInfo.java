/*
 * Dispatches a request to open a given chest entity: the entity is stored in one shared instance,
 * sent through the context's event manager, then the field is nulled.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class ForceOpenChestInfo implements EventInfo {
    private static final ForceOpenChestInfo info = new ForceOpenChestInfo();

    public Entity chest;

    private ForceOpenChestInfo() {}

    public static void dispatch(GameContext context, Entity entity) {
        ForceOpenChestInfo info = ForceOpenChestInfo.info;
        info.chest = entity;
        context.getEvents().dispatchEvent(info);
        info.chest = null;
    }
}
