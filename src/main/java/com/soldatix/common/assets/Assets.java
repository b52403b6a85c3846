/*
 * Static helpers that turn an AssetLinks description into queued assets. loadLinks parses the
 * JSON. configureAssetManager registers the custom loaders and a transformer that maps runtime
 * skeleton and particle names to file paths. prepareAssetDescriptors builds one descriptor per
 * listed asset, giving skeletons, particles and skins parameters that point at atlas or font
 * assets from the same links, and loadAssetDescriptors queues them all. A resolver wrapper for
 * names under a fixed prefix is also provided.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.soldatix.common.FrameAnimationData;
import com.soldatix.common.assetloaders.FrameAnimationDataLoader;
import com.soldatix.common.assetloaders.SkeletonDataLoader;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.BaseAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SkinXAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;
import com.soldatix.common.particleeffect.ParticleEffectExt;
import com.soldatix.common.particleeffect.ParticleEffectExtLoader;
import com.soldatix.common.scene2d.skin.SkinX;
import com.soldatix.common.scene2d.skin.SkinXLoader;
import com.esotericsoftware.spine.SkeletonData;

import java.util.HashMap;
import java.util.Map;

public final class Assets {
    public static final String ASSET_LINKS_FILE = "assets.json";
    public static final String ATLASES = "atlases";
    public static final String TEXTURES = "textures";
    public static final String SOUNDS = "sounds";
    public static final String MUSIC = "music";
    public static final String FONTS = "fonts";
    public static final String ANIMATIONS = "animations";
    public static final String SKELETONS = "skeletons";
    public static final String PARTICLES = "particles";
    public static final String SKINS = "skins";

    /**
     * Json maps top-level keys onto the AssetLinks fields of the same name, so the file uses keys
     * such as atlases and skeletons.
     */
    public static AssetLinks loadLinks(FileHandle file) {
        Json json = new Json();
        return json.fromJson(AssetLinks.class, file);
    }

    /**
     * This must run before assets are queued so the custom types have loaders when load looks them
     * up; the transformer copies the skeleton and particle lists into its maps now and sees no
     * later changes to links.
     */
    public static void configureAssetManager(AssetManagerX assetManager, AssetLinks links) {
        FileHandleResolver resolver = assetManager.getFileHandleResolver();
        assetManager.setLoader(ParticleEffectExt.class, new ParticleEffectExtLoader(resolver));
        assetManager.setLoader(SkeletonData.class, new SkeletonDataLoader(resolver));
        assetManager.setLoader(FrameAnimationData.class, new FrameAnimationDataLoader(resolver));
        assetManager.setLoader(SkinX.class, new SkinXLoader(resolver));

        assetManager.addFileNameTransformer(new InternalFileNameTransformer(links));
    }

    public static Array<AssetDescriptor> prepareAssetDescriptors(AssetLinks links) {
        Array<AssetDescriptor> descriptors = new Array<AssetDescriptor>();

        //Atlas path map
        Map<String, AtlasAsset> atlasMap = new HashMap<String, AtlasAsset>();
        // Keyed by atlas name so skeletons and particles can look up their atlas; if two atlases
        // share a name, the last one listed wins.
        for (AtlasAsset asset : links.atlases) {
            atlasMap.put(asset.getName(), asset);
        }

        //Textures
        TextureLoader.TextureParameter textureParameter = new TextureLoader.TextureParameter();
        textureParameter.format = Pixmap.Format.RGBA8888;
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;
        for (TextureAsset asset : links.textures) {
            descriptors.add(new AssetDescriptor(asset.getPath(), Texture.class, textureParameter));
        }

        //Atlases
        for (AtlasAsset asset : links.atlases) {
            descriptors.add(new AssetDescriptor(asset.getPath(), TextureAtlas.class, null));
        }

        //Fonts
        for (FontAsset asset : links.fonts) {
            descriptors.add(new AssetDescriptor(asset.getPath(), BitmapFont.class, null));
        }

        //Sounds
        for (SoundAsset asset : links.sounds) {
            descriptors.add(new AssetDescriptor(asset.getPath(), Sound.class, null));
        }

        //Music
        for (MusicAsset asset : links.music) {
            descriptors.add(new AssetDescriptor(asset.getPath(), Music.class, null));
        }

        //Skeletons
        for (SkeletonAsset asset : links.skeletons) {
            // An explicit atlas name wins; otherwise the atlas is the one whose name
            // BaseAsset.nameFromPath derives from the skeleton's own path.
            AtlasAsset atlasAsset;
            if (asset.getAtlasName() != null) {
                atlasAsset = atlasMap.get(asset.getAtlasName());
            } else {
                atlasAsset = atlasMap.get(BaseAsset.nameFromPath(asset.getPath()));
            }
            // Only the atlas path is passed, so every skeleton loads at scale 1.
            SkeletonDataLoader.Params param = new SkeletonDataLoader.Params(atlasAsset.getPath());
            descriptors.add(new AssetDescriptor(asset.getPath(), SkeletonData.class, param));
        }

        //Particles
        for (ParticleAsset asset : links.particles) {
            AtlasAsset atlasAsset;
            if (asset.getAtlasName() != null) {
                atlasAsset = atlasMap.get(asset.getAtlasName());
            } else {
                atlasAsset = atlasMap.get(BaseAsset.nameFromPath(asset.getPath()));
            }
            // Particles pick their atlas by the same rule as skeletons: explicit name first,
            // otherwise the name derived from their own path.
            ParticleEffectExtLoader.Params parameter = new ParticleEffectExtLoader.Params(atlasAsset.getPath());
            descriptors.add(new AssetDescriptor(asset.getPath(), ParticleEffectExt.class, parameter));
        }

        //Skins
        for (SkinXAsset asset : links.skins) {
            SkinXLoader.Params parameters = new SkinXLoader.Params();
            // Atlas dependencies always get fresh descriptors, while font dependencies below reuse
            // a descriptor object already in the list when one has the same file name.
            for (String path : asset.getAtlasDeps()) {
                parameters.addDependency(new AssetDescriptor<TextureAtlas>(path, TextureAtlas.class));
            }
            for (String path : asset.getFontDeps()) {
                //Reuse existing descriptor if has
                AssetDescriptor dependency = findAssetDescriptor(descriptors, path);
                if (dependency == null) {
                    dependency = new AssetDescriptor<BitmapFont>(path, BitmapFont.class);
                }
                parameters.addDependency(dependency);
            }
            descriptors.add(new AssetDescriptor(asset.getPath(), SkinX.class, parameters));
        }

        return descriptors;
    }

    /**
     * Queues every descriptor without waiting; the actual loading happens in the manager's later
     * update or finishLoading calls.
     */
    public static void loadAssetDescriptors(AssetManager assetManager, AssetLinks links) {
        Array<AssetDescriptor> descriptors = prepareAssetDescriptors(links);

        for (AssetDescriptor descriptor : descriptors) {
            assetManager.load(descriptor);
        }
    }

    /**
     * A linear scan that returns the first descriptor whose file name equals the given one, or
     * null; the asset type is not compared.
     */
    private static AssetDescriptor findAssetDescriptor(Array<AssetDescriptor> list, String desiredFileName) {
        for (int i = 0; i < list.size; i++) {
            AssetDescriptor assetDescriptor = list.get(i);
            if (assetDescriptor.fileName.equals(desiredFileName)) {
                return assetDescriptor;
            }
        }
        return null;
    }

    /**
     * Maps runtime names of skeletons and particles to their file paths; any other name, or an
     * unmatched one, passes through unchanged.
     */
    private static class InternalFileNameTransformer implements AssetManagerX.FileNameTransformer {
        public static final String TAG = InternalFileNameTransformer.class.getSimpleName();

        private final Map<String, SkeletonAsset> skeletonMap = new HashMap<String, SkeletonAsset>();
        private final Map<String, ParticleAsset> particleMap = new HashMap<String, ParticleAsset>();

        /**
         * If two assets share a runtime path, the later one replaces the earlier.
         */
        public InternalFileNameTransformer(AssetLinks links) {
            for (SkeletonAsset skeletonAsset : links.skeletons) {
                skeletonMap.put(skeletonAsset.getRuntimePath(), skeletonAsset);
            }

            for (ParticleAsset particleAsset : links.particles) {
                particleMap.put(particleAsset.getRuntimePath(), particleAsset);
            }
        }

        @Override
        public String transform(String path) {
            // Skeleton data
            if (path.startsWith("skeletons")) {
                // Skips "skeletons" and the character after it, leaving the rest of the name for
                // the exclusion check below.
                String sub = path.substring(10);

                // The lookup uses the whole name, so "skeletons/hero" maps to the stored path of
                // the asset whose runtime path is exactly that string; a miss leaves the name as
                // it is.
                SkeletonAsset asset = skeletonMap.get(path);
                if (asset != null) {
                    path = asset.getPath();
                } else {
                    // Make exclusion for "ignore" for disabled (ignored) assets,
                    // also "theme" as an optional assets that only presents in some themes.
                    if (!sub.startsWith("ignore") && !sub.startsWith("theme")) {
                        Gdx.app.log(TAG, "Skeleton asset cannot be found: " + path);
                    }
                }
            }

            // Particle data
            if (path.startsWith("particles")) {
                // This uses the same scheme as skeletons; "particles" is also nine characters, so
                // index 10 again skips the prefix and one separator.
                String sub = path.substring(10);

                ParticleAsset asset = particleMap.get(path);
                if (asset != null) {
                    path = asset.getPath();
                } else {
                    // Make exclusion for "ignore" for disabled (ignored) assets,
                    // also "theme" as an optional assets that only presents in some themes.
                    if (!sub.startsWith("ignore") && !sub.startsWith("theme")) {
                        Gdx.app.log(TAG, "Particle asset cannot be found: " + path);
                    }
                }
            }

            return path;
        }
    }

    /**
     * Prepends a fixed prefix to each name unless the name already starts with it, then delegates;
     * with prefix "hd/", "ui/a.png" becomes "hd/ui/a.png", while "hd/ui/a.png" is left alone.
     */
    public static class PrefixFileHandleResolverWrapper implements FileHandleResolver {

        private final String prefix;
        private final FileHandleResolver wrappedResolver;

        public PrefixFileHandleResolverWrapper(String prefix, FileHandleResolver wrappedResolver) {
            if (prefix == null || prefix.length() == 0)
                throw new IllegalArgumentException("Prefix cannot be empty.");
            if (wrappedResolver == null)
                throw new IllegalArgumentException("Wrapped FileHandleResolver cannot be null.");

            this.prefix = prefix;
            this.wrappedResolver = wrappedResolver;
        }

        @Override
        public FileHandle resolve(String fileName) {
            if (!fileName.startsWith(prefix)) {
                fileName = prefix + fileName;
            }

            return wrappedResolver.resolve(fileName);
        }
    }
}
