/*
 * Pairs a TextureRegion with its name for an entity, and init takes the region first and the name
 * second. Reset drops both references without releasing the underlying texture.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

public class TextureRegionComponent implements Component, Pool.Poolable {

    public String regionName;
    public TextureRegion region;

    public TextureRegionComponent init(TextureRegion region, String regionName) {
        this.region = region;
        this.regionName = regionName;
        return this;
    }

    @Override
    public void reset() {
        region = null;
        regionName = null;
    }

}
