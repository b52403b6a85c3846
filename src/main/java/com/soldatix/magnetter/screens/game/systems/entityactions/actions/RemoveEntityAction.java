package com.soldatix.magnetter.screens.game.systems.entityactions.actions;

import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Removes the action's entity from the engine once. The engine then drops the entity's actions.
 */
public class RemoveEntityAction extends Action {
    private boolean removed;

    @Override
    public boolean act(float delta) {
        if (!removed) {
            removed = true;
            getOwner().getEngine().removeEntity(entity);
        }
        return true;
    }

    @Override
    public void restart() {
        removed = false;
    }
}
