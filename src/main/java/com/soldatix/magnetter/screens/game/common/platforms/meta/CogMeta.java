/*
 * Holds a pooled cog bounding box. set makes a square with side platformHeight, placed just left
 * of platformMinX when right is true and just right of it otherwise, and it overwrites all four
 * fields.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta;

import com.badlogic.gdx.utils.Pool;

public class CogMeta implements Pool.Poolable {
    public float minX;
    public float maxX;
    public float minY;
    public float maxY;

    public void set(float platformMinX, float platformMinY, float platformHeight, boolean right){
        if (right){
            minX = platformMinX - platformHeight;
            maxX = platformMinX;
        } else {
            minX = platformMinX;
            maxX = platformMinX + platformHeight;
        }
        minY = platformMinY;
        maxY = platformMinY + platformHeight;
    }

    @Override
    public void reset() {

    }
}
