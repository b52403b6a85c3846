/*
 * Defers loading: load only records a descriptor in a pending registry, and the first get for that
 * asset loads it synchronously on the calling thread. get transforms the name and checks whether
 * the asset is loaded. If it is not, get removes the pending descriptor and forces the base
 * manager to load and finish the asset before returning it. unload drops a still pending asset
 * without touching the base manager.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.loaders.AssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.ArrayMap;
import com.badlogic.gdx.utils.GdxRuntimeException;

public class LazyAssetManagerX extends AssetManagerX {
    private static final String TAG = LazyAssetManagerX.class.getSimpleName();

    /**
     * Keyed by the name passed to load, while get looks names up after transformation, so the two
     * must agree; they do when assets are registered under their file paths, as
     * Assets.loadAssetDescriptors does.
     */
    private final ArrayMap<String, AssetDescriptor> pendingAssets = new ArrayMap<String, AssetDescriptor>();

    /**
     * Held across the whole load-and-finish step; without it, a second thread could find the asset
     * not yet loaded after the first removed its descriptor, see nothing pending and throw.
     */
    private final Object lazyLoadLock = new Object();

    public LazyAssetManagerX() {
    }

    public LazyAssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public synchronized <T> void load(String fileName, Class<T> type, AssetLoaderParameters<T> parameter) {
        // A second load of a name that is still pending is logged and ignored, so the first
        // parameters are kept.
        if (pendingAssets.containsKey(fileName)) {
            Gdx.app.error(TAG, "Asset with name: " + fileName + " already registered");
            return;
        }

        // The loader is checked now, so a missing loader is reported at registration rather than
        // at the first get.
        AssetLoader loader = getLoader(type, fileName);
        if (loader == null) {
            Gdx.app.error(TAG, "Can't find loader for asset: " + fileName);
            return;
        }

        AssetDescriptor desc = new AssetDescriptor(fileName, type, parameter);
        pendingAssets.put(fileName, desc);
    }

    @Override
    public void unload(String fileName) {
        // A still pending asset is just dropped from the registry
        AssetDescriptor lazyAsset;
        synchronized (this) {
            lazyAsset = pendingAssets.removeKey(fileName);
        }
        // Pending assets never reached the base manager, so only assets that were loaded go
        // through super.unload and notify its listeners.
        if (lazyAsset != null) return;

        // Unload if the asset was not "lazy"
        super.unload(fileName);
    }

    @Override
    public <T> T get(String fileName) {
        String transformedName = transformFileName(fileName);

        // "Load" lazy asset
        if (!isLoaded(transformedName)) {
            synchronized (lazyLoadLock) {
                // Checked again under the lock, because another thread may have finished loading
                // this asset while this one waited.
                if (!isLoaded(transformedName)) {
                    // Lazy asset
                    AssetDescriptor lazyAsset;
                    synchronized (this) {
                        lazyAsset = pendingAssets.removeKey(transformedName);
                    }

                    if (lazyAsset != null) {
                        // load only queues the asset; the base finishLoadingAsset then blocks
                        // until the asset and its dependencies are loaded, bypassing this class's
                        // override, which calls get.
                        super.load(lazyAsset.fileName, lazyAsset.type, lazyAsset.params);
                        super.finishLoadingAsset(lazyAsset.fileName);
                    } else {
                        // Reached when the name is neither loaded nor pending, for example one
                        // that was never registered or was already unloaded.
                        throw new GdxRuntimeException("Can't find registered AssetDescriptor for: " + fileName);
                    }
                }
            }
        }

        // The untransformed name is passed because the inherited get applies the transformers
        // itself.
        return super.get(fileName);
    }

    @Override
    public <T> T get(String fileName, Class<T> type) {
        String transformedName = transformFileName(fileName);

        // "Load" lazy asset
        if (!isLoaded(transformedName, type)) {
            synchronized (lazyLoadLock) {
                if (!isLoaded(transformedName, type)) {
                    // Lazy asset
                    AssetDescriptor lazyAsset;
                    synchronized (this) {
                        lazyAsset = pendingAssets.removeKey(transformedName);
                    }

                    if (lazyAsset != null) {
                        super.load(lazyAsset.fileName, lazyAsset.type, lazyAsset.params);
                        super.finishLoadingAsset(lazyAsset.fileName);
                    } else {
                        throw new GdxRuntimeException("Can't find registered AssetDescriptor for: " + fileName);
                    }
                }
            }
        }

        return super.get(fileName, type);
    }

    @Override
    public <T> T finishLoadingAsset(String fileName) {
        // Assets that are already loaded are returned directly, without going through the base
        // manager's wait.
        if (isLoaded(fileName)) {
            return get(fileName);
        }

        // A pending asset is loaded through get, after which the base method finds it loaded and
        // returns it; any other name is left to the base method.
        if (pendingAssets.containsKey(fileName)) {
            get(fileName);
        }
        return super.finishLoadingAsset(fileName);
    }
}
