/*
 * Builds Spine SkeletonData from a JSON file, resolving attachments against a texture atlas.
 * getDependencies declares that atlas, so the asset manager loads it first. Params names the atlas
 * path and a scale applied while parsing. After each load, the hash of the atlas's first texture
 * is recorded in a static weak map, and callers query it with the loaded data.
 */
package com.soldatix.common.assetloaders;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.util.WeakHashMap;

public class SkeletonDataLoader extends SynchronousAssetLoader<SkeletonData, SkeletonDataLoader.Params> {
    // The Spine runtime has no texture hash on SkeletonData, so it is kept here per loaded data.
    private static final WeakHashMap<SkeletonData, Integer> atlasTextureHashes = new WeakHashMap<>();

    /**
     * Returns the hash that load recorded for this data; the map is static, so it covers data from
     * every instance of this loader.
     */
    public static int getAtlasTextureHash(SkeletonData data) {
        return atlasTextureHashes.get(data);
    }

    public SkeletonDataLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public SkeletonData load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        if (parameter == null || parameter.atlasPath == null) {
            throw new IllegalArgumentException("parameter.hash can't be null");
        }

        // The atlas is already loaded here because getDependencies listed it under the same path.
        TextureAtlas atlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale must be set before reading, because SkeletonJson applies it while parsing; a
        // baseScale of 0.5 halves bone positions and attachment sizes.
        json.setScale(parameter.baseScale);

        SkeletonData data = json.readSkeletonData(file);
        // Stores the hash of the atlas's first texture for the skeleton data; this expects the
        // atlas to have at least one texture.
        atlasTextureHashes.put(data, atlas.getTextures().first().hashCode());

        return data;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();

        // Params are required: without an atlas path there is nothing to declare as a dependency
        // or to resolve attachments against.
        if (parameter == null || parameter.atlasPath == null) {
            throw new IllegalArgumentException("parameter.atlasPath can't be null");
        }

        dependencies.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));

        return dependencies;
    }

    public static class Params extends AssetLoaderParameters<SkeletonData> {
        final String atlasPath;
        final float baseScale;

        /**
         * The one-argument form leaves the skeleton at its authored size with a scale of 1.
         */
        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
            this.baseScale = 1f;
        }
        public Params(String atlasPath, float baseScale) {
            this.atlasPath = atlasPath;
            this.baseScale = baseScale;
        }
    }
}
