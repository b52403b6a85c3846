package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.gdx.utils.Pool;

/**
 * Runs its actions one after another. Finishes when the last one is done.
 */
public class SequenceAction extends ParallelAction {
    private int index;

    @Override
    public boolean act(float delta) {
        if (index >= actions.size) return true;
        Pool pool = getPool();
        // The action must not go back to its pool while it is executing.
        setPool(null);
        try {
            if (actions.get(index).act(delta)) {
                // This action was removed from its system.
                if (!isAttached()) return true;
                index++;
                if (index >= actions.size) return true;
            }
            return false;
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart() {
        super.restart();
        index = 0;
    }
}
