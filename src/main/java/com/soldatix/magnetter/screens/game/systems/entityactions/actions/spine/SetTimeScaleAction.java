/*
 * One-shot action that sets the time scale of the entity's Spine AnimationState and completes at
 * once. The default is 1.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class SetTimeScaleAction extends Action {
    private float timeScale = 1f;

    @Override
    public void reset() {
        super.reset();
        // Restores 1 so a pooled instance does not carry over an earlier speed.
        timeScale = 1f;
    }

    @Override
    public boolean act(float delta) {
        // Applies to the whole AnimationState, not to a single track.
        Mappers.SKELETON_ANIM.get(entity).animState.setTimeScale(timeScale);
        return true;
    }

    public float getTimeScale() {
        return timeScale;
    }

    public void setTimeScale(float timeScale) {
        this.timeScale = timeScale;
    }
}
