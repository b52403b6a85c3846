/*
 * Holds a Spine skeleton together with its data path, its base scale and an optional cache.
 * Calling setSkeletonCache after init makes reset free the skeleton back to that cache; without it
 * the skeleton is only dropped.
 */
package com.soldatix.magnetter.screens.game.components.render.drawables;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.spine.SpineSkeletonCache;
import com.esotericsoftware.spine.Skeleton;

public class SkeletonComponent implements Component, Pool.Poolable {

    public String skeletonDataPath;
    public Skeleton skeleton;
    public float baseScale = 1.0f;

    private SpineSkeletonCache skeletonCache;

    public SkeletonComponent init(Skeleton skeleton, String skeletonDataPath, float baseScale) {
        this.skeletonDataPath = skeletonDataPath;
        this.skeleton = skeleton;
        this.baseScale = baseScale;

        return this;
    }

    public SkeletonComponent setSkeletonCache(SpineSkeletonCache poolFnc) {
        this.skeletonCache = poolFnc;
        return this;
    }

    @Override
    public void reset() {
        // Return the skeleton to its cache, if it came from one
        if (skeletonCache != null) {
            // This must come before skeleton is set to null below so the real skeleton is freed.
            // Clearing skeletonCache stops a second free if reset runs again.
            skeletonCache.free(skeleton);
            skeletonCache = null;
        }

        skeletonDataPath = null;
        skeleton = null;
        // 1.0 matches the field's initial value.
        baseScale = 1.0f;
    }
}
