/*
 * Holds the data a back-tiles renderer reads: an atlas name and a weighted list of region names.
 * Fill it through the chained init and addTile calls, and reset empties it when it goes back to
 * its pool.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.WeightArray;

public class BackTilesRenderComponent implements Component, Pool.Poolable {

    public final WeightArray<String> tiles = new WeightArray<>();
    public String atlasName = "level_temple0";

    public BackTilesRenderComponent init(String atlasName) {
        this.atlasName = atlasName;
        return this;
    }

    @Override
    public void reset() {
        atlasName = null;
        tiles.clear();
    }

    public BackTilesRenderComponent addTile(String name, float weight) {
        // Each name keeps its weight, and the renderer later uses these weights for its random
        // picks. Adding a name twice keeps both entries.
        tiles.add(name, weight);
        return this;
    }
}
