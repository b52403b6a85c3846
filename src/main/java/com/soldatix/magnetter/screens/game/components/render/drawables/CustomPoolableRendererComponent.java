/*
 * Names which PoolableRenderer subclass should draw the entity. It holds the Class object rather
 * than a renderer instance, and reset clears it to null, so init must set it again after reuse.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.render.PoolableRenderer;

public class CustomPoolableRendererComponent implements Component, Pool.Poolable {

    public Class<? extends PoolableRenderer> rendererClass;

    public CustomPoolableRendererComponent init(Class<? extends PoolableRenderer> rendererClass) {
        this.rendererClass = rendererClass;
        return this;
    }

    @Override
    public void reset() {
        this.rendererClass = null;
    }

}
