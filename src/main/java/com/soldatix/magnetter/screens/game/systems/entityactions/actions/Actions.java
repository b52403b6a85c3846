package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Static factories for the general actions. Every action comes from its pool and goes back to it
 * when its system is done with it.
 */
public class Actions {

    /**
     * Obtains an action of the given type from its pool and remembers the pool for freeing.
     */
    public static <T extends Action> T action(Class<T> type) {
        Pool<T> pool = Pools.get(type);
        T action = pool.obtain();
        action.setPool(pool);
        return action;
    }

    public static SequenceAction sequence() {
        return action(SequenceAction.class);
    }

    public static SequenceAction sequence(Action... actions) {
        SequenceAction action = action(SequenceAction.class);
        for (Action a : actions) {
            action.addAction(a);
        }
        return action;
    }

    public static ParallelAction parallel(Action... actions) {
        ParallelAction action = action(ParallelAction.class);
        for (Action a : actions) {
            action.addAction(a);
        }
        return action;
    }

    public static DelayAction delay(float duration) {
        DelayAction action = action(DelayAction.class);
        action.setDuration(duration);
        return action;
    }

    /**
     * The runnable may be null; the action then just finishes.
     */
    public static RunnableAction run(Runnable runnable) {
        RunnableAction action = action(RunnableAction.class);
        action.setRunnable(runnable);
        return action;
    }

    public static RepeatAction repeat(int count, Action repeatedAction) {
        RepeatAction action = action(RepeatAction.class);
        action.setCount(count);
        action.setAction(repeatedAction);
        return action;
    }

    public static RepeatAction forever(Action repeatedAction) {
        return repeat(RepeatAction.FOREVER, repeatedAction);
    }

    public static RemoveEntityAction removeEntity() {
        return action(RemoveEntityAction.class);
    }
}
