/*
 * Carries a single chest state value, given by init and nulled by reset, so a reused instance
 * reads null until init runs again.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.common.ChestState;

public class ChestComponent implements Component, Pool.Poolable {

    public ChestState chestState;

    public ChestComponent() {
    }

    public ChestComponent init(ChestState state) {
        this.chestState = state;
        return this;
    }

    @Override
    public void reset() {
        chestState = null;
    }

}
