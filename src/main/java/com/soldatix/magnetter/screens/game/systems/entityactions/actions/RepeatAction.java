package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;

/**
 * Runs its action a number of times, restarting it after each run. With FOREVER it never finishes.
 */
public class RepeatAction extends Action {
    public static final int FOREVER = -1;

    private Action action;
    private int repeatCount, executedCount;

    @Override
    public boolean act(float delta) {
        if (executedCount == repeatCount) return true;
        Pool pool = getPool();
        // The action must not go back to its pool while it is executing.
        setPool(null);
        try {
            if (action.act(delta)) {
                // This action was removed from its system.
                if (!isAttached()) return true;
                if (repeatCount > 0) executedCount++;
                if (executedCount == repeatCount) return true;
                action.restart();
            }
            return false;
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart() {
        executedCount = 0;
        if (action != null) action.restart();
    }

    @Override
    public void reset() {
        // A pooled child goes back to its pool with this action.
        if (action != null) action.detach();
        action = null;
        super.reset();
    }

    public void setAction(Action action) {
        this.action = action;
        action.setEntity(entity);
        action.setOwner(getOwner());
    }

    @Override
    public void setEntity(Entity entity) {
        if (action != null) action.setEntity(entity);
        super.setEntity(entity);
    }

    @Override
    public void setOwner(EntityActionSystem owner) {
        if (action != null) action.setOwner(owner);
        super.setOwner(owner);
    }

    /**
     * @param count number of runs, or FOREVER.
     */
    public void setCount(int count) {
        this.repeatCount = count;
    }
}
