/*
 * Marker component with no fields; init just returns the instance and reset has no state to
 * restore.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class BeaconComponent implements Component, Pool.Poolable {

    public BeaconComponent() {
    }

    public BeaconComponent init() {
        return this;
    }

    @Override
    public void reset() {
    }
}
