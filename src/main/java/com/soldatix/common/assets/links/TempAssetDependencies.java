package com.soldatix.common.assets.links;

import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Loads assets on demand under a tag. Each tag holds at most one reference per path, so a tag can
 * release everything it loaded at once.
 */
public class TempAssetDependencies {
    private final AssetManager assets;
    private final ObjectMap<String, Array<String>> tagPaths = new ObjectMap<>();

    public TempAssetDependencies(AssetManager assets) {
        this.assets = assets;
    }

    /** Loads the asset right away if the tag doesn't hold it yet. */
    public <T> T load(String tag, String path, Class<T> type, AssetLoaderParameters<T> parameters) {
        Array<String> paths = tagPaths.get(tag);
        if (paths == null) {
            paths = new Array<>();
            tagPaths.put(tag, paths);
        }
        if (!paths.contains(path, false)) {
            paths.add(path);
            assets.load(path, type, parameters);
            assets.finishLoadingAsset(path);
        }
        return assets.get(path, type);
    }

    public void unload(String tag, String path) {
        Array<String> paths = tagPaths.get(tag);
        if (paths != null && paths.removeValue(path, false)) {
            assets.unload(path);
        }
    }

    public void unloadAll(String tag) {
        Array<String> paths = tagPaths.remove(tag);
        if (paths == null) return;
        for (String path : paths) {
            assets.unload(path);
        }
    }
}
