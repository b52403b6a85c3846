package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Does nothing for a duration, then finishes. Used as a pause inside sequences.
 */
public class DelayAction extends Action {
    private float duration, time;

    @Override
    public boolean act(float delta) {
        if (time < duration) {
            time += delta;
            if (time < duration) return false;
        }
        return true;
    }

    @Override
    public void restart() {
        time = 0;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
