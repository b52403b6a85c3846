/*
 * Pooled component referencing a track entity, set by init and cleared by reset so reuse carries
 * no stale reference.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool.Poolable;

public class SlidingTrackJointComponent implements Component, Poolable {
    public Entity track;

    public SlidingTrackJointComponent init(Entity track) {
        this.track = track;
        return this;
    }

    @Override
    public void reset() {
        track = null;
    }

}
