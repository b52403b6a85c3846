/*
 * One-shot action that queues a named animation on a track of the entity's Spine AnimationState,
 * with a loop flag and a delay. act makes the call and returns true, so the action completes on
 * its first run. The fields start at track 0, no loop and delay 0. reset restores those values and
 * clears the name, so a pooled instance must be configured again before use.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;

public class AddAnimationAction extends Action {
    private int trackIndex = 0;
    private String animationName;
    private boolean loop = false;
    private float delay = 0;

    @Override
    public void reset() {
        super.reset();
        trackIndex = 0;
        animationName = null;
        loop = false;
        delay = 0;
    }

    @Override
    public boolean act(float delta) {
        // Setup errors surface only when the action runs: a null or empty name throws
        // IllegalStateException before the entity is looked up.
        if (animationName == null || animationName.length() == 0) throw new IllegalStateException("animationName is empty");

        // The skeleton-animation component from Mappers is dereferenced directly, so the entity
        // must have one.
        Mappers.SKELETON_ANIM.get(entity).animState.addAnimation(trackIndex, animationName, loop, delay);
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

    public float getDelay() {
        return delay;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

}
