/*
 * Attaches a specific Renderer instance to an entity. The component only holds the reference and
 * drops it on reset, without freeing or disposing the renderer.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.render.Renderer;

public class CustomRendererComponent implements Component, Pool.Poolable {

    public Renderer renderer;

    public CustomRendererComponent init(Renderer renderer) {
        this.renderer = renderer;
        return this;
    }

    @Override
    public void reset() {
        this.renderer = null;
    }

}
