/*
 * Poolable holder for one platform entity: init stores it and returns this for chaining, and reset
 * nulls it when the pool reclaims it.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta.spider;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;

public class SpiderSpot implements Pool.Poolable {

    public Entity platform;

    public SpiderSpot init(Entity platform) {
        this.platform = platform;
        return this;
    }

    @Override
    public void reset() {
        platform = null;
    }
}
