package com.soldatix.magnetter.screens.game.components.render.drawables.skeleton;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/** Marks the entity to be removed once its skeleton animation is complete. */
public class SkelAnimComplRemoveComponent implements Component, Pool.Poolable {

    /**
     * Holds no state, so init only returns this to allow chained setup after obtaining it from a
     * pool.
     */
    public SkelAnimComplRemoveComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}
