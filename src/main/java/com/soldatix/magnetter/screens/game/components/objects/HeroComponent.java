/*
 * Links the entity to a HeroInfo object supplied through init. reset drops that reference, so a
 * pooled instance holds no stale hero data.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.data.HeroInfo;

/** Player entity indicator. */
public class HeroComponent implements Component, Pool.Poolable {

    public HeroInfo heroInfo;

    public HeroComponent() {
    }

    public HeroComponent init(HeroInfo heroInfo) {
        this.heroInfo = heroInfo;
        return this;
    }

    @Override
    public void reset() {
        heroInfo = null;
    }
}
