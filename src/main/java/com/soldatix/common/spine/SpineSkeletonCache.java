/*
 * Hands out pooled Spine skeletons and takes them back, with one pool for each skeleton data
 * instance. obtain resolves a path to skeleton data through the asset manager, then takes a
 * skeleton from that data's pool. free finds the pool through the skeleton's own data, so it needs
 * no path. Pools are created lazily on first use and kept in a map for the cache's lifetime.
 */
package com.soldatix.common.spine;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

import java.util.HashMap;
import java.util.Map;

public class SpineSkeletonCache {

    int counter = 0;

    private final AssetManager assets;
    /**
     * Keyed by the data instance, so skeletons obtained by path and freed by skeleton reach the
     * same pool.
     */
    private final Map<SkeletonData, SkeletonPool> pools;

    public SpineSkeletonCache(AssetManager assets) {
        this.assets = assets;
        this.pools = new HashMap<SkeletonData, SkeletonPool>();
    }

    public Skeleton obtain(String dataPath) {
        SkeletonPool skeletonPool = findPool(dataPath);
        return skeletonPool.obtain();
    }

    public void free(Skeleton skeleton) {
        SkeletonData data = skeleton.getData();
        SkeletonPool skeletonPool = findPool(data);
        skeletonPool.free(skeleton);
        // Runs after the skeleton is back in the pool, so the next caller of obtain gets bones and
        // slots in setup pose.
        skeleton.setToSetupPose();
    }

    private SkeletonPool findPool(String dataPath) {
        SkeletonData data = getDataFromAssets(dataPath);
        return findPool(data);
    }

    private SkeletonPool findPool(SkeletonData data) {
        SkeletonPool result = pools.get(data);
        if (result == null) {
            result = createPool(data);
        }
        return result;
    }

    private SkeletonPool createPool(SkeletonData data) {
        SkeletonPool value = new SkeletonPool(data);
        pools.put(data, value);
        return value;
    }

    private SkeletonData getDataFromAssets(String dataPath) {
        SkeletonData data = assets.get(dataPath);
        // A null result becomes an IllegalArgumentException naming the path, so a null never
        // reaches the pool map.
        if (data == null) {
            throw new IllegalArgumentException("Can't find skeleton data by path: " + dataPath);
        }
        return data;
    }

    private static class SkeletonPool extends Pool<Skeleton> {
        private final SkeletonData data;

        public SkeletonPool(SkeletonData data) {
            // Initial capacity of 32 free skeletons, with no maximum given.
            super(32);
            this.data = data;
        }

        @Override
        protected Skeleton newObject() {
            return new Skeleton(data);
        }

    }
}
