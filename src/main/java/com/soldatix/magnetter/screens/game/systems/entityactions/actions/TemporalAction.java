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
    private boolean began, complete;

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
            update(percent);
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

    @Override
    public void restart() {
        time = 0;
        began = false;
        complete = false;
    }

    @Override
    public void reset() {
        super.reset();
        interpolation = null;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }
}
