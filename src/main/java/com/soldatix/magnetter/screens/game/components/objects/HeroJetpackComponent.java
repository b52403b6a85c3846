/*
 * Keeps a force multiplier and a reversed flag. init sets the defaults of full force (ratio 1) and
 * not reversed, and setters change them later. Because reset leaves both untouched, it is init
 * that restores the defaults when an instance is reused.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class HeroJetpackComponent implements Component, Pool.Poolable {

    private boolean reversed;
    private float forceRatio;

    public HeroJetpackComponent() {
    }

    public HeroJetpackComponent init() {
        this.forceRatio = 1;
        this.reversed = false;
        return this;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    public void setForceRatio(float forceRatio) {
        this.forceRatio = forceRatio;
    }

    public float getForceRatio() {
        return forceRatio;
    }

    public boolean isReversed() {
        return reversed;
    }

    @Override
    public void reset() {
    }
}
