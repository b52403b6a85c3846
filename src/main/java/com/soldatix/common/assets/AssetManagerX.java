/*
 * Extends the libGDX AssetManager with two hooks. A chain of file name transformers rewrites names
 * on every get, and listeners are told about each unload. Transformers run in the order they were
 * added, each receiving the previous one's output.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.utils.Array;

public class AssetManagerX extends AssetManager {
    protected final Array<UnloadListener> unloadListeners = new Array<UnloadListener>();

    /**
     * An ordered array, so removing one transformer keeps the rest in their original order.
     */
    protected final Array<FileNameTransformer> fileNameTransformers = new Array<FileNameTransformer>(true, 16);

    public AssetManagerX() {
        super();
    }

    public AssetManagerX(FileHandleResolver resolver) {
        super(resolver);
    }

    public void addFileNameTransformer(FileNameTransformer transformer) {
        fileNameTransformers.add(transformer);
    }

    public void removeFileNameTransformer(FileNameTransformer transformer) {
        fileNameTransformers.removeValue(transformer, true);
    }

    public void addUnloadListener(UnloadListener listener) {
        unloadListeners.add(listener);
    }

    public void removeUnloadListener(UnloadListener listener) {
        unloadListeners.removeValue(listener, true);
    }

    //---- Base method overrides ----//

    @Override
    public synchronized <T> T get(String fileName) {
        T asset = super.get(transformFileName(fileName));
        return asset;
    }

    @Override
    public synchronized <T> T get(String fileName, Class<T> type) {
        T asset = super.get(transformFileName(fileName), type);
        return asset;
    }

    @Override
    public synchronized void unload(String fileName) {
        // Listeners run after the base unload and receive the name exactly as passed in; unlike
        // get, unload applies no transformers.
        super.unload(fileName);

        for (int i = 0; i < unloadListeners.size; i++) {
            unloadListeners.get(i).onAssetUnloaded(fileName);
        }
    }

    /**
     * With transformers A then B, a name n becomes B(A(n)); with none registered it is returned
     * unchanged.
     */
    protected String transformFileName(String fileName) {
        for (int i = 0; i < fileNameTransformers.size; i++) {
            fileName = fileNameTransformers.get(i).transform(fileName);
        }
        return fileName;
    }

    public interface UnloadListener {
        void onAssetUnloaded(String fileName);
    }

    public interface FileNameTransformer {
        String transform(String path);
    }
}
