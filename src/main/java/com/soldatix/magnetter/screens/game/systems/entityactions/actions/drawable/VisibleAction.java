/*
 * Writes the stored flag into the entity's visibility component and finishes at once, since act
 * always returns true.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

/**
 * Shows or hides the entity's drawable in one step.
 */
public class VisibleAction extends Action {
    private boolean visible;

    @Override
    public boolean act(float delta) {
        // Each act call writes the flag again.
        Mappers.VISIBILITY.get(entity).visible = visible;
        return true;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
