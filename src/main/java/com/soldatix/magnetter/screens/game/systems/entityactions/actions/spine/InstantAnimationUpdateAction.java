/*
 * One-shot action that advances the entity's Spine AnimationState by a fixed time in a single
 * call, then reports itself done. reset returns time to 0.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class InstantAnimationUpdateAction extends Action {
    private float time = 0;

    @Override
    public void reset() {
        super.reset();
        time = 0;
    }

    @Override
    public boolean act(float delta) {
        // Uses the stored time, not the frame delta passed to act.
        Mappers.SKELETON_ANIM.get(entity).animState.update(time);
        return true;
    }

    public float getTime() {
        return time;
    }

    public void setTime(float time) {
        this.time = time;
    }

}
