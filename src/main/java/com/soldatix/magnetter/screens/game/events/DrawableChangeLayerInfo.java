/*
 * Fires a drawable layer-change event for an entity: one shared, field-less instance is dispatched
 * with the entity as dispatchEvent's second argument.
 */
package com.soldatix.magnetter.screens.game.events;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DrawableChangeLayerInfo implements EventInfo {
    private static final DrawableChangeLayerInfo tmpInfo = new DrawableChangeLayerInfo();

    public static void fireEvent(GameContext context, Entity entity) {
        DrawableChangeLayerInfo tmpInfo = DrawableChangeLayerInfo.tmpInfo;
        context.getEvents().dispatchEvent(tmpInfo, entity);
    }
}
