/*
 * One-shot action that attaches a Spine AnimationStateListener to the entity's AnimationState. act
 * makes the call and returns true, so it finishes at once. reset clears the listener, so a reused
 * instance needs setListener again.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.esotericsoftware.spine.AnimationState;

public class AddAnimationListenerAction extends Action {
    private AnimationState.AnimationStateListener listener;

    @Override
    public void reset() {
        super.reset();
        listener = null;
    }

    @Override
    public boolean act(float delta) {
        // Throws an explicit NullPointerException with a message before any component lookup when
        // no listener was set.
        if (listener == null) throw new NullPointerException("listener is not set");

        // Needs the skeleton-animation component on the entity.
        Mappers.SKELETON_ANIM.get(entity).animState.addListener(listener);
        return true;
    }

    public AnimationState.AnimationStateListener getListener() {
        return listener;
    }

    public void setListener(AnimationState.AnimationStateListener listener) {
        this.listener = listener;
    }

}
