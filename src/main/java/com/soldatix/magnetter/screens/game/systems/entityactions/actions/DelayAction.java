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

    /**
     * Finishes the delay on the next act.
     */
    public void finish() {
        time = duration;
    }

    @Override
    public void restart() {
        time = 0;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
