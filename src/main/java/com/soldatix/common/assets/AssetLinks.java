/*
 * Holds the asset lists deserialized from the links JSON, with one array per asset kind plus a
 * root directory. Assets reads these lists to build load descriptors and runtime name mappings.
 * clear empties every list and drops the root directory so the object can be filled again.
 */
package com.soldatix.common.assets;

import com.badlogic.gdx.utils.Array;
import com.soldatix.common.assets.links.AnimationAsset;
import com.soldatix.common.assets.links.AtlasAsset;
import com.soldatix.common.assets.links.FontAsset;
import com.soldatix.common.assets.links.MusicAsset;
import com.soldatix.common.assets.links.ParticleAsset;
import com.soldatix.common.assets.links.SkeletonAsset;
import com.soldatix.common.assets.links.SkinXAsset;
import com.soldatix.common.assets.links.SoundAsset;
import com.soldatix.common.assets.links.TextureAsset;

public class AssetLinks {
    public String rootDir;
    public Array<AtlasAsset> atlases = new Array<AtlasAsset>();
    public Array<TextureAsset> textures = new Array<TextureAsset>();
    public Array<SoundAsset> sounds = new Array<SoundAsset>();
    public Array<MusicAsset> music = new Array<MusicAsset>();
    public Array<FontAsset> fonts = new Array<FontAsset>();
    public Array<AnimationAsset> animations = new Array<AnimationAsset>();
    public Array<SkeletonAsset> skeletons = new Array<SkeletonAsset>();
    public Array<ParticleAsset> particles = new Array<ParticleAsset>();
    public Array<SkinXAsset> skins = new Array<SkinXAsset>();

    /**
     * The arrays are cleared in place rather than replaced, so references to them held elsewhere
     * see the empty state.
     */
    public void clear() {
        atlases.clear();
        textures.clear();
        sounds.clear();
        music.clear();
        fonts.clear();
        animations.clear();
        skeletons.clear();
        particles.clear();
        skins.clear();
        rootDir = null;
    }

    public String getRootDir() {
        return rootDir;
    }
}
