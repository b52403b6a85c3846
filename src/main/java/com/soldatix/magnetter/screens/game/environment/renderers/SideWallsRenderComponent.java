/*
 * Holds the data a side-walls renderer reads: an atlas name, the region names for the left and
 * right walls, and how far, in pixels, a wall piece may be pushed toward the centre.
 */
package com.soldatix.magnetter.screens.game.environment.renderers;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public class SideWallsRenderComponent implements Component, Pool.Poolable {

    public final Array<String> leftTiles = new Array<>();
    public final Array<String> rightTiles = new Array<>();
    /**
     * Given in region pixels; the renderer multiplies it by units per pixel, and 0 puts every
     * piece flush against its edge.
     */
    public float maxDeviationX = 0f;
    public String atlasName = "level_temple0";

    public SideWallsRenderComponent init(String atlasName, String[] leftTiles, String[] rightTiles) {
        this.atlasName = atlasName;
        // addAll appends, so calling init again without reset adds the new names after the old
        // ones.
        this.leftTiles.addAll(leftTiles);
        this.rightTiles.addAll(rightTiles);
        return this;
    }

    @Override
    public void reset() {
        atlasName = null;
        maxDeviationX = 0f;
        leftTiles.clear();
        rightTiles.clear();
    }

    public SideWallsRenderComponent setMaxDeviationX(float maxDeviationX) {
        this.maxDeviationX = maxDeviationX;
        return this;
    }
}
