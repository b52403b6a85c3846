/*
 * Stores a target point and a wire count, all given together by init. reset clears nothing, so
 * these values persist from earlier use until init overwrites them.
 */
package com.soldatix.magnetter.screens.game.components.objects;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;

public class HangWiresComponent implements Component, Pool.Poolable {

    public float targetX;
    public float targetY;
    public int wires;

    public HangWiresComponent() {
    }

    public HangWiresComponent init(float targetX, float targetY, int wires) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.wires = wires;
        return this;
    }

    @Override
    public void reset() {
    }
}
