package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Marks entity as 'speed boost by burst' object.
 */
public class BurstBoostComponent implements Component, Poolable {

    /**
     * Marker only; there is no state to restore when pooled.
     */
    @Override
    public void reset() {
    }

}
