package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Base for actions that change something over a duration. A null interpolation is linear, and a
 * duration of 0 finishes on the first act with percent 1.
 */
public abstract class TemporalAction extends Action {
    private float duration, time;
    private Interpolation interpolation;
    private boolean reverse, began, complete;

    @Override
    public boolean act(float delta) {
        if (complete) return true;
        Pool pool = getPool();
        // The action must not go back to its pool while it is executing.
        setPool(null);
        try {
            if (!began) {
                begin();
                began = true;
            }
            time += delta;
            complete = time >= duration;
            float percent = complete ? 1 : time / duration;
            if (interpolation != null) percent = interpolation.apply(percent);
            update(reverse ? 1 - percent : percent);
            if (complete) end();
            return complete;
        } finally {
            setPool(pool);
        }
    }

    /**
     * Called the first time act runs.
     */
    protected void begin() {
    }

    /**
     * Called the last time act runs.
     */
    protected void end() {
    }

    /**
     * @param percent 0 to 1, after interpolation.
     */
    protected abstract void update(float percent);

    /**
     * Skips to the end. The next act applies percent 1.
     */
    public void finish() {
        time = duration;
    }

    @Override
    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }

    @Override
    public void reset() {
        super.reset();
        reverse = false;
        interpolation = null;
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

    public Interpolation getInterpolation() {
        return interpolation;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public boolean isReverse() {
        return reverse;
    }

    /**
     * When true, the action goes from 1 to 0.
     */
    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }
}
