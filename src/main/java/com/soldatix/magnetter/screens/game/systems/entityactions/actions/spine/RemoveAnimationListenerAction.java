/*
 * One-shot action that detaches a Spine AnimationStateListener from the entity's AnimationState
 * and completes immediately. reset clears the listener for reuse.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.esotericsoftware.spine.AnimationState;

public class RemoveAnimationListenerAction extends Action {
    private AnimationState.AnimationStateListener listener;

    @Override
    public void reset() {
        super.reset();
        listener = null;
    }

    @Override
    public boolean act(float delta) {
        // A missing listener fails here with an explicit NullPointerException, before the entity
        // is touched.
        if (listener == null) throw new NullPointerException("listener is not set");

        // Removal needs the same listener instance that was added.
        Mappers.SKELETON_ANIM.get(entity).animState.removeListener(listener);
        return true;
    }

    public AnimationState.AnimationStateListener getListener() {
        return listener;
    }

    public void setListener(AnimationState.AnimationStateListener listener) {
        this.listener = listener;
    }

}
