/*
 * Pooled component holding one PlatformType; init stores it and returns the component, and reset
 * sets it back to null so a reused instance carries no old type.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;

public class PlatformTypeComponent implements Component, Poolable {

    public PlatformType platformType;

    public PlatformTypeComponent init(PlatformType type) {
        this.platformType = type;
        return this;
    }

    @Override
    public void reset() {
        platformType = null;
    }
}
