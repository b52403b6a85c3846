/*
 * Lets the asset manager load FrameAnimationData synchronously by parsing the file as JSON; the
 * loader declares no dependencies and its parameter type carries no settings.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.FrameAnimationData;

public class FrameAnimationDataLoader extends SynchronousAssetLoader<FrameAnimationData, FrameAnimationDataLoader.Params> {

    public FrameAnimationDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public FrameAnimationData load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        // The file name and parameters are ignored; the whole result comes from the JSON parse of
        // the resolved file.
        return FrameAnimationData.readFromJson(file);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        // Returning null tells the asset manager there is nothing to load before this asset.
        return null;
    }

    public static class Params extends AssetLoaderParameters<FrameAnimationData> {
    }
}
