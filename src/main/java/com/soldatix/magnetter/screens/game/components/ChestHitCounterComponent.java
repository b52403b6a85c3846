/*
 * Pooled hit counter kept in a public int, which reset returns to zero for reuse.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

public class ChestHitCounterComponent implements Component, Poolable {
    public int hitAmount = 0;

    @Override
    public void reset() {
        hitAmount = 0;
    }
}
