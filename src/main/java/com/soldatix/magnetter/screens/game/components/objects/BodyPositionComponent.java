package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

/**
 * Fixed position the entity's body is kept at by BodyPositionControlSystem.
 */
public class BodyPositionComponent implements Component, Pool.Poolable {

    public float x;
    public float y;

    public BodyPositionComponent init(float x, float y) {
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public void reset() {
        x = 0f;
        y = 0f;
    }
}
