/*
 * Builds layer entities for the game's Ashley engine. createLayer takes an entity and pooled
 * components from the context's PooledEngine, attaches info, layer, draw-order and visibility
 * components, and returns the entity. createGeneralLayer calls it with fixed general values and
 * then names the result.
 */
package com.soldatix.magnetter.screens.game.common.entity;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.LayerOrder;
import com.soldatix.magnetter.screens.game.components.InfoComponent;
import com.soldatix.magnetter.screens.game.components.render.DrawOrderComponent;
import com.soldatix.magnetter.screens.game.components.render.LayerComponent;
import com.soldatix.magnetter.screens.game.components.render.VisibilityComponent;
import com.soldatix.magnetter.screens.game.constants.LayerKeys;

public class LayerFactory {

    /**
     * Parallax is 1 on both axes. INFO.get cannot return null here, because createLayer attaches
     * an InfoComponent to every entity it builds.
     */
    public static Entity createGeneralLayer(GameContext ctx) {
        Entity e = createLayer(ctx, LayerKeys.GENERAL, 1, 1, LayerOrder.GENERAL);
        Mappers.INFO.get(e).setName("General layer");
        return e;
    }

    /**
     * The entity is returned without being added to the engine, so the caller must add it.
     */
    public static Entity createLayer(GameContext ctx, int layerIndex, float parallaxX, float parallaxY, int drawOrder) {
        PooledEngine engine = ctx.getEngine();
        return engine.createEntity()
                .add(engine.createComponent(InfoComponent.class).init())
                .add(engine.createComponent(LayerComponent.class).init(parallaxX, parallaxY, layerIndex))
                .add(engine.createComponent(DrawOrderComponent.class).init(drawOrder))
                .add(engine.createComponent(VisibilityComponent.class).init());
    }
}
