package com.soldatix.common.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.soldatix.common.MutableFloat;

/**
 * Moves a shared MutableFloat from the value it has when the action begins to the target. The
 * actor the action is attached to is not touched.
 */
public class FloatChangeToAction extends TemporalAction {
    private MutableFloat value;
    private float start;
    private float target;

    @Override
    protected void begin() {
        start = value.get();
    }

    @Override
    protected void update(float percent) {
        // Interpolations such as elasticOut give percent outside [0, 1], so the value overshoots.
        value.set(start + (target - start) * percent);
    }

    @Override
    public void reset() {
        super.reset();
        value = null;
    }

    public void setValue(MutableFloat value) {
        this.value = value;
    }

    public void setTarget(float target) {
        this.target = target;
    }
}
