/*
 * Tweens a MutableFloat from its value when the action begins to an absolute target. Each update
 * writes origin + (target − origin) × percent, so origin 10, target 0 and percent 0.3 give 7.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable;

import com.soldatix.common.MutableFloat;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class ChangeToAction extends TemporalAction {
    private MutableFloat value;
    private float origin;
    private float target;

    protected void begin() {
        super.begin();
        // The value must be set before the action begins; reset nulls it, so a reused action needs
        // setValue again.
        if (this.value == null) {
            throw new NullPointerException("Value wasn't set");
        } else {
            this.origin = this.value.get();
        }
    }

    protected void update(float percent) {
        this.value.set(this.origin + (this.target - this.origin) * percent);
    }

    public void setValue(MutableFloat value) {
        this.value = value;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public void restart() {
        super.restart();
        this.origin = 0.0F;
    }

    public void reset() {
        super.reset();
        this.value = null;
    }
}
