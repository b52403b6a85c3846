package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.AnimationState;

/**
 * Plays a press animation on touch down and a release animation on release, both once on the
 * given track.
 */
public abstract class AnimPressBBHandler extends VisualBBHandler {

    private final AnimationState animState;
    private final int track;
    private final String pressAnim;
    private final String releaseAnim;

    public AnimPressBBHandler(AnimationState animState, int track, String pressAnim, String releaseAnim) {
        this.animState = animState;
        this.track = track;
        this.pressAnim = pressAnim;
        this.releaseAnim = releaseAnim;
    }

    @Override
    protected void visualizePress() {
        super.visualizePress();
        animState.setAnimation(track, pressAnim, false);
    }

    @Override
    protected void visualizeRelease() {
        super.visualizeRelease();
        // The release animation stays on the track, holding its last pose.
        animState.setAnimation(track, releaseAnim, false);
    }
}
