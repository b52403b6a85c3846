/*
 * One-shot action that clears either one track or every track of the entity's Spine
 * AnimationState. The choice is encoded in trackIndex, where ALL_TRACKS acts as a sentinel. act
 * finishes in one call by returning true.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spine;

import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.systems.entityactions.Action;
import com.esotericsoftware.spine.AnimationState;

public class ClearTrackAction extends Action {
    /** Use this constant to clear all tracks instead of a specific one. */
    public static final int ALL_TRACKS = -1;
    private int trackIndex = 0;

    @Override
    public void reset() {
        super.reset();
        // A reused instance clears track 0 unless it is set again.
        trackIndex = 0;
    }

    @Override
    public boolean act(float delta) {
        AnimationState animState = Mappers.SKELETON_ANIM.get(entity).animState;
        // Only the exact sentinel value takes this branch. Any other index, including other
        // negatives, goes to clearTrack.
        if (trackIndex == ALL_TRACKS) {
            animState.clearTracks();
        } else {
            animState.clearTrack(trackIndex);
        }
        return true;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public void setClearAllTracks(){
        this.trackIndex = ALL_TRACKS;
    }

}
