package com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable;

import com.soldatix.common.MutableFloat;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.RelativeTemporalAction;

/**
 * Adds amount to a MutableFloat over the duration, on top of whatever else changes it meanwhile.
 * The instance is shared with the caller.
 */
public class ChangeByAction extends RelativeTemporalAction {
    private MutableFloat value;
    private float amount;

    @Override
    protected void begin() {
        super.begin();
        if (this.value == null) {
            throw new NullPointerException("Value wasn't set");
        }
    }

    @Override
    protected void updateRelative(float percentDelta) {
        // Amount 10 in two halves adds 5, then 5.
        this.value.set(this.value.get() + amount * percentDelta);
    }

    public void setValue(MutableFloat value) {
        this.value = value;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    @Override
    public void reset() {
        super.reset();
        // Amount is kept on reset and must be set again for a new use.
        this.value = null;
    }
}
