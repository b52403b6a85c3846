package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.badlogic.gdx.utils.Pool;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Runs a Runnable once and finishes. A null runnable is allowed and does nothing.
 */
public class RunnableAction extends Action {
    private Runnable runnable;
    private boolean ran;

    @Override
    public boolean act(float delta) {
        if (!ran) {
            ran = true;
            run();
        }
        return true;
    }

    public void run() {
        if (runnable == null) return;
        Pool pool = getPool();
        // The runnable may clear this action; it must not go back to its pool meanwhile.
        setPool(null);
        try {
            runnable.run();
        } finally {
            setPool(pool);
        }
    }

    @Override
    public void restart() {
        ran = false;
    }

    @Override
    public void reset() {
        super.reset();
        runnable = null;
    }

    public void setRunnable(Runnable runnable) {
        this.runnable = runnable;
    }
}
