/*
 * Static helpers for Spine skeletons: stepping an animation track by hand, picking a random
 * non-default skin and building a region attachment sized to its texture region.
 */
package com.soldatix.common.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class SpineUtils {
    /**
     * Shared scratch list; randomizeSkin clears it after each use so the next call starts empty.
     */
    private static final Array<Skin> tmpSkins = new Array<>();

    public static void updateTrackTime(AnimationState animState, int track, float delta) {
        AnimationState.TrackEntry trackEntry = animState.getCurrent(track);
        // Adds delta to the track's current time directly instead of going through
        // AnimationState.update.
        trackEntry.setTrackTime(trackEntry.getTrackTime() + delta);
    }

    /** Randomly jangles skeleton's skin except "default" skin (removes it and puts on random) */
    public static void randomizeSkin(Skeleton skeleton) {
        tmpSkins.addAll(skeleton.getData().getSkins());
        for (int i = 0; i < tmpSkins.size; i++) {
            if (tmpSkins.get(i).getName().equals("default")) {
                // Only the first skin named default is removed; if it was the only skin, random()
                // sees an empty array and returns null.
                tmpSkins.removeIndex(i);
                break;
            }
        }

        skeleton.setSkin(tmpSkins.random());
        tmpSkins.clear();
    }

    public static RegionAttachment createRegionAttach(String name, TextureRegion region) {
        RegionAttachment slot = new RegionAttachment(name);
        slot.setRegion(region);
        slot.setWidth(region.getRegionWidth());
        slot.setHeight(region.getRegionHeight());
        // Runs after width and height are set, so the vertex offsets match the region's pixel
        // size.
        slot.updateOffset();
        return slot;
    }
}
