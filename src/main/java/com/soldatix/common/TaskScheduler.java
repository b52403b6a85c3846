/*
 * Each posted runnable is given a pooled Timer and a pooled listener bound to that timer. update
 * passes the frame delta to every timer. When a timer invokes its listener's onTimeUp, the
 * listener runs the runnable, queues the timer for removal and returns both objects to their
 * pools. The queued timers are removed only after update's loop, so the array being iterated is
 * not changed mid-loop.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Helper class for scheduling delayed callbacks, which are run from {@link #update(float)}.
 */
public class TaskScheduler {

    private final Array<Timer> timers = new Array<Timer>();
    /**
     * Collects the timers that finish during one update pass, for removal after that pass.
     */
    private final Array<Timer> timersToDelete = new Array<Timer>();

    private final Pool<Timer> timerPool = new TimerPool();
    private final Pool<TimerListener> listenerPool = new ListenerPool();

    public void post(float delayInSec, Runnable runnable) {
        Timer timer = timerPool.obtain();
        TimerListener timerHandler = listenerPool.obtain().prepare(runnable, timer);
        timer.start(delayInSec, timerHandler);

        timers.add(timer);
    }

    public void clear() {
        timers.clear();
        timersToDelete.clear();
        // Pending timers are dropped without their runnables ever running.
        timerPool.clear();
    }

    public void update(float delta) {
        if (timers.size == 0) return;

        for (Timer task : timers) {
            task.update(delta);
        }

        // Removal is by identity, after every timer has been updated for this frame.
        if (timersToDelete.size != 0) {
            for (Timer timer : timersToDelete) {
                timers.removeValue(timer, true);
            }
            timersToDelete.clear();
        }
    }

    private void removeTimer(Timer timer) {
        timersToDelete.add(timer);
    }

    private class TimerListener implements Timer.Listener, Pool.Poolable {

        private Runnable runnable;
        private Timer timer;

        public TimerListener prepare(Runnable runnable, Timer timer) {
            this.runnable = runnable;
            this.timer = timer;
            return this;
        }

        @Override
        public void onTimeUp() {
            // The runnable runs before the timer and listener are freed, so a post made from
            // inside it cannot receive this same timer or listener.
            if (runnable != null) {
                runnable.run();
            }
            //Mark timer to be deleted and release handler
            removeTimer(timer);
            timerPool.free(timer);
            listenerPool.free(this);
        }

        @Override
        public void reset() {
            runnable = null;
            timer = null;
        }
    }

    private static class TimerPool extends Pool<Timer> {

        @Override
        protected Timer newObject() {
            return new Timer();
        }
    }

    private class ListenerPool extends Pool<TimerListener> {

        @Override
        protected TimerListener newObject() {
            return new TimerListener();
        }
    }
}
