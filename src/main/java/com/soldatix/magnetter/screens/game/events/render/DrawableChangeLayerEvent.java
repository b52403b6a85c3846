/*
 * Notifies that an entity's drawable changed layer; the event object carries no data, so the
 * entity travels only as the dispatch's second argument.
 */
package com.soldatix.magnetter.screens.game.events.render;

import com.badlogic.ashley.core.Entity;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.magnetter.screens.game.GameContext;

public class DrawableChangeLayerEvent implements EventInfo {

    private static final DrawableChangeLayerEvent tmpInfo = new DrawableChangeLayerEvent();

    public static void fireEvent(GameContext context, Entity entity) {
        context.getEvents().dispatchEvent(tmpInfo, entity);
    }
}
