package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;

/**
 * Runs all its actions at the same time and finishes when every one of them is done.
 */
public class ParallelAction extends Action {
    protected final Array<Action> actions = new Array<>(4);
    private boolean complete;

    @Override
    public boolean act(float delta) {
        if (complete) return true;
        complete = true;
        Pool pool = getPool();
        // The action must not go back to its pool while it is executing.
        setPool(null);
        try {
            Array<Action> actions = this.actions;
            for (int i = 0, n = actions.size; i < n && isAttached(); i++) {
                Action currentAction = actions.get(i);
                if (currentAction.isAttached() && !currentAction.act(delta)) complete = false;
                // This action was removed from its system.
                if (!isAttached()) return true;
            }
            return complete;
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart() {
        complete = false;
        Array<Action> actions = this.actions;
        for (int i = 0, n = actions.size; i < n; i++) {
            actions.get(i).restart();
        }
    }

    @Override
    public void reset() {
        // Pooled children go back to their pools with this action.
        for (int i = 0, n = actions.size; i < n; i++) {
            actions.get(i).detach();
        }
        actions.clear();
        super.reset();
    }

    public void addAction(Action action) {
        actions.add(action);
        action.setEntity(entity);
        action.setOwner(getOwner());
    }

    @Override
    public void setEntity(Entity entity) {
        Array<Action> actions = this.actions;
        for (int i = 0, n = actions.size; i < n; i++) {
            actions.get(i).setEntity(entity);
        }
        super.setEntity(entity);
    }

    @Override
    public void setOwner(EntityActionSystem owner) {
        Array<Action> actions = this.actions;
        for (int i = 0, n = actions.size; i < n; i++) {
            actions.get(i).setOwner(owner);
        }
        super.setOwner(owner);
    }
}
