/*
 * Contract for per-entity renderers: bound by initialize, queried for visibility and ordering
 * data, then drawn by render.
 */
package com.soldatix.magnetter.screens.game.systems.render;

import com.badlogic.ashley.core.Entity;
import com.soldatix.magnetter.screens.game.GameContext;

public interface Renderer {
    void initialize(GameContext ctx, Entity entity);
    boolean isVisible();
    Entity getEntity();
    int getTextureHash();
    int getRenderOrder();

    void render(float delta);
}
