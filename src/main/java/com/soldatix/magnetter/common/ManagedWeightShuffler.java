/*
 * Wraps a weighted random picker so that elements can be added, reweighted or removed either at
 * once or after delays driven by the game's update calls. Each element with timed changes gets one
 * executor holding a queue of actions and a timer. update advances every executor, and when an
 * action's time is up the executor calls the immediate add, change or remove on this object. A
 * finished executor leaves the lookup map at once but is removed from the list only at the start
 * of the next update.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.Timer;
import com.soldatix.common.WeightShuffler;

import java.util.HashMap;
import java.util.Map;

public class ManagedWeightShuffler<T> {
    private static final String TAG = "ManagedWeightShuffler";

    private final WeightShuffler<T> shuffler = new WeightShuffler<>();
    private final Array<ActionsExecutor<T>> actionExecutors = new Array<>();
    /**
     * Maps an element to its current executor, so timed calls for the same element share one
     * queue.
     */
    private final Map<T, ActionsExecutor<T>> index = new HashMap<>();

    private final Array<ActionsExecutor<T>> pendingRemoval = new Array<>();

    public void update(float delta) {
        // Handle pending removals.
        for (int i = 0; i < pendingRemoval.size; i++) {
            if (!actionExecutors.removeValue(pendingRemoval.get(i), true)) {
                Gdx.app.error(TAG, "Action executor was not removed: " + pendingRemoval.get(i));
            }
        }
        pendingRemoval.clear();

        // Update active executors.
        for (int i = 0; i < actionExecutors.size; i++) {
            actionExecutors.get(i).update(delta);
        }
    }

    public T get() {
        return shuffler.get();
    }

    public T getOtherThan(T object) {
        return shuffler.getOtherThan(object);
    }

    public void add(T object, float weight) {
        // Timed ADD actions also come through here, so a delayed add of an element that is already
        // present only logs an error.
        if (shuffler.has(object)) {
            Gdx.app.error(TAG, "Trying to add duplicate element: " + object);
            return;
        }

        shuffler.add(object, weight);
    }

    public void change(T object, float weight) {
        shuffler.changeWeight(object, weight);
    }

    public void remove(T object) {
        shuffler.remove(object);
    }

    public void add(T object, float sec, float weight) {
        ActionsExecutor<T> executor = getExecutor(object);
        executor.addAction(Action.add(sec, weight));
    }

    public void change(T object, float sec, float weight) {
        ActionsExecutor<T> executor = getExecutor(object);
        executor.addAction(Action.change(sec, weight));
    }

    public void remove(T object, float sec) {
        ActionsExecutor<T> executor = getExecutor(object);
        executor.addAction(Action.remove(sec));
    }

    private ActionsExecutor<T> getExecutor(T object) {
        ActionsExecutor<T> res = index.get(object);
        if (res == null) {
            res = new ActionsExecutor<>(this, object);
            actionExecutors.add(res);
            index.put(object, res);
        }

        return res;
    }

    public void executorFinished(ActionsExecutor<T> actionExecutor) {
        // Forget the finished executor so later actions get a fresh, updated one.
        index.remove(actionExecutor.el);
        pendingRemoval.add(actionExecutor);
    }

    /**
     * Drops queued timed actions along with the elements, so executors whose timers were running
     * are no longer updated.
     */
    public void clear() {
        shuffler.clear();
        actionExecutors.clear();
        index.clear();
        pendingRemoval.clear();
    }

    private static class ActionsExecutor<T> implements Timer.Listener {
        private final ManagedWeightShuffler<T> owner;
        private final Timer timer;
        public final Array<Action> actions = new Array<>();
        public T el;

        public ActionsExecutor(ManagedWeightShuffler<T> owner, T el) {
            this.owner = owner;
            this.timer = new Timer();
            this.el = el;
        }

        public void addAction(Action action) {
            actions.add(action);
            // Only an idle timer is started; while one runs, a new action waits in the queue and
            // onTimeUp schedules it after the current one fires. Delays therefore add up: an add
            // after 2s followed by a remove after 3s, both queued together, removes the element 5s
            // after queuing.
            if (!timer.isRunning()) {
                scheduleNextAction();
            }
        }

        private void scheduleNextAction() {
            timer.start(actions.first().sec, this);
        }

        public void update(float delta) {
            timer.update(delta);
        }

        @Override
        public void onTimeUp() {
            // The head action is the one whose delay just elapsed, because only the head's delay
            // was handed to timer.start.
            Action action = actions.removeIndex(0);
            switch (action.actionType) {
                case ADD:
                    owner.add(el, action.weight);
                    break;
                case CHANGE:
                    owner.change(el, action.weight);
                    break;
                case REMOVE:
                    owner.remove(el);
                    break;
                default:
                    throw new IllegalStateException();
            }

            if (actions.size > 0) {
                scheduleNextAction();
            } else {
                // The timer is not restarted here, so this executor stays idle until the next
                // update removes it from the list.
                owner.executorFinished(this);
            }
        }
    }

    private static class Action<T> {
        public ActionType actionType;
        public float weight;
        public float sec;
        public T el;

        public static Action change(float sec, float weight) {
            return new Action<>(ActionType.CHANGE, weight, sec);
        }

        public static Action remove(float sec) {
            // REMOVE carries no weight, so its weight field stays at 0.
            return new Action<>(ActionType.REMOVE, sec);
        }

        public static Action add(float sec, float weight) {
           return new Action<>(ActionType.ADD, weight, sec);
        }

        private Action() {
        }

        private Action(ActionType actionType, float sec) {
            this.actionType = actionType;
            this.sec = sec;
        }

        private Action(ActionType actionType, float weight, float sec) {
            this.actionType = actionType;
            this.weight = weight;
            this.sec = sec;
        }
    }

    private enum ActionType {
        ADD,
        CHANGE,
        REMOVE
    }
}
