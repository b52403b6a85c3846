/*
 * Carries one integer value for a height-mark entity, which is set through init(value) and cleared
 * to 0 on reset.
 */
package com.soldatix.magnetter.screens.game.components.render.custom;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class HeightMarkRenderComponent implements Component, Pool.Poolable {

    public int value;

    public HeightMarkRenderComponent init(int value) {
        this.value = value;
        return this;
    }

    @Override
    public void reset() {
        value = 0;
    }
}
