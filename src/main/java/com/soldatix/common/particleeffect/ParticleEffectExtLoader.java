/*
 * The asset manager calls getDependencies first, which checks the Params and declares the atlas,
 * then load, which takes that atlas from the manager and fills a new effect from the .p file and
 * the atlas's regions. The effect returned is the loaded template that ParticleEffectCache later
 * copies.
 */
package com.soldatix.common.particleeffect;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

/**
 * Loads a particle effect (.p) whose images are regions of the TextureAtlas given in Params.
 */
public class ParticleEffectExtLoader extends SynchronousAssetLoader<ParticleEffectExt, ParticleEffectExtLoader.Params> {

    public ParticleEffectExtLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public ParticleEffectExt load(AssetManager assetManager, String fileName, FileHandle file, Params parameter) {
        // The atlas is loaded already, getDependencies declared it.
        TextureAtlas atlas = assetManager.get(parameter.atlasPath, TextureAtlas.class);

        // Built with the no-argument constructor, so its source stays null, which marks it as a
        // loaded template rather than a copy.
        ParticleEffectExt effect = new ParticleEffectExt();
        effect.load(file, atlas);
        return effect;
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        // load reads parameter.atlasPath with no check of its own, so a missing Params or path has
        // to be rejected here.
        if (parameter == null || parameter.atlasPath == null) {
            throw new IllegalArgumentException("parameter.atlasPath can't be null");
        }

        Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
        // The atlas is the only dependency; the effect file itself is read later in load.
        dependencies.add(new AssetDescriptor(parameter.atlasPath, TextureAtlas.class));
        return dependencies;
    }

    public static class Params extends AssetLoaderParameters<ParticleEffectExt> {
        /**
         * Asset path under which the same AssetManager loads the TextureAtlas.
         */
        final String atlasPath;

        public Params(String atlasPath) {
            this.atlasPath = atlasPath;
        }
    }
}
