package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

/**
 * A temporal action that hands out only the change in percent since the last update.
 */
public abstract class RelativeTemporalAction extends TemporalAction {
    private float lastPercent;

    @Override
    protected void begin() {
        lastPercent = 0;
    }

    @Override
    protected void update(float percent) {
        updateRelative(percent - lastPercent);
        lastPercent = percent;
    }

    protected abstract void updateRelative(float percentDelta);
}
