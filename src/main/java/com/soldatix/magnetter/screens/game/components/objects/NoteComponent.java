/*
 * One boolean, set by init and forced back to false by reset, so a reused instance reads false
 * until init runs again.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class NoteComponent implements Component, Pool.Poolable {

    /** Is this entity transformed from single coin? */
    public boolean transformedFromCoin;

    public NoteComponent() {}

    public NoteComponent init(boolean transformedFromCoin) {
        this.transformedFromCoin = transformedFromCoin;
        return this;
    }

    @Override
    public void reset() {
        transformedFromCoin = false;
    }
}
