/*
 * One-shot action that sets a named animation on a track of the entity's Spine AnimationState,
 * replacing what was playing there, with a loop flag. act makes the call and returns true, so it
 * completes on its first run. reset restores track 0, no loop and no name, so each reuse must set
 * a name.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class SetAnimationAction extends Action {

    private int trackIndex = 0;
    private String animationName;
    private boolean loop = false;

    @Override
    public void reset() {
        super.reset();
        trackIndex = 0;
        animationName = null;
        loop = false;
    }

    @Override
    public boolean act(float delta) {
        // A null or empty name throws IllegalStateException when the action runs, not when it is
        // built.
        if (animationName == null || animationName.length() == 0) throw new IllegalStateException("animationName is empty");

        // Unlike addAnimation, nothing is queued; the track's current entry is replaced.
        Mappers.SKELETON_ANIM.get(entity).animState.setAnimation(trackIndex, animationName, loop);
        return true;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getAnimationName() {
        return animationName;
    }

    public void setAnimationName(String animationName) {
        this.animationName = animationName;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

}
