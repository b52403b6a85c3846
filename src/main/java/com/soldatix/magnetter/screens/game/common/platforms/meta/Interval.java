/*
 * Pooled pair of floats marking one span. mid gives its centre, so start 2 and end 5 give 3.5.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta;

import com.badlogic.gdx.utils.Pool;

public class Interval implements Pool.Poolable {
    public float start;
    public float end;

    public void set(float start, float end){
        this.start = start;
        this.end = end;
    }

    public float mid(){
        return start + (end - start) / 2;
    }

    @Override
    public void reset() {

    }
}
