package com.soldatix.common;

import com.badlogic.gdx.utils.Pool;

/**
 * Countdown driven by {@link #update(float)}. When the time is up the timer stops and then calls its listener,
 * so the listener may start or restart the timer again.
 */
public class Timer implements Pool.Poolable {

    private float duration;
    private float timeLeft;
    private boolean running;
    private Listener listener;

    public void start(float duration) {
        start(duration, null);
    }

    public void start(float duration, Listener listener) {
        this.duration = duration;
        this.timeLeft = duration;
        this.listener = listener;
        this.running = true;
    }

    /**
     * Starts again with the last duration and listener.
     */
    public void restart() {
        start(duration, listener);
    }

    public void update(float delta) {
        if (!running) return;

        timeLeft -= delta;
        if (timeLeft <= 0f) {
            timeLeft = 0f;
            running = false;
            if (listener != null) {
                listener.onTimeUp();
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    /**
     * 1 right after start, 0 when the time is up.
     */
    public float getTimeLeftPercentage() {
        return duration > 0f ? timeLeft / duration : 0f;
    }

    /**
     * Stops the timer without calling the listener.
     */
    @Override
    public void reset() {
        running = false;
        duration = 0f;
        timeLeft = 0f;
        listener = null;
    }

    public interface Listener {
        Listener empty = new Listener() {
            @Override
            public void onTimeUp() {
            }
        };

        void onTimeUp();
    }
}
