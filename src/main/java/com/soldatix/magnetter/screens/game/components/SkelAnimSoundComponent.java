package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Marks an entity whose skeletal animations play matching sounds.
 * <p>
 * This component doesn't hold any data.
 */
public class SkelAnimSoundComponent implements Component, Poolable {

    /**
     * Returns this with no setup; there is no state to initialize.
     */
    public SkelAnimSoundComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}
