/*
 * Marker component without state; init returns the instance unchanged and reset has nothing to
 * clear.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class PiggyBankComponent implements Component, Pool.Poolable {

    public PiggyBankComponent() {
    }

    public PiggyBankComponent init() {
        return this;
    }
    @Override
    public void reset() {
    }

}
