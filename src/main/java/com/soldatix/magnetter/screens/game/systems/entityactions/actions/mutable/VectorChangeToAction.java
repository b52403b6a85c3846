/*
 * Tweens a Vector2 in place from its coordinates when the action begins to a target point, using
 * two vectors owned by the action to hold the start and the end.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable;

import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class VectorChangeToAction extends TemporalAction {
    private Vector2 value;
    private final Vector2 origin = new Vector2();
    private final Vector2 target = new Vector2();

    protected void begin() {
        super.begin();
        if (this.value == null) {
            throw new NullPointerException("Value wasn't set");
        } else {
            this.origin.set(this.value);
        }
    }

    protected void update(float progress) {
        // Overwriting value first is harmless because origin holds its own copy of the start
        // coordinates: origin (0, 10), target (4, 2) and progress 0.5 give (4, −8) × 0.5 + (0, 10)
        // = (2, 6).
        this.value.set(target).sub(origin).scl(progress).add(origin);
    }

    public void setValue(Vector2 value) {
        this.value = value;
    }

    public void setTarget(float x, float y) {
        target.set(x, y);
    }

    public void restart() {
        super.restart();
    }

    public void reset() {
        super.reset();
        this.value = null;
    }
}
