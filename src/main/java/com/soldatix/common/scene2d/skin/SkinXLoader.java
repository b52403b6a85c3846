package com.soldatix.common.scene2d.skin;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.assets.links.BaseAsset;

/**
 * Loads a {@link SkinX} from a standard libGDX skin JSON. The atlases and fonts given as
 * dependencies in {@link Params} are loaded first and registered before the JSON is read:
 * <ul>
 * <li>atlas regions as "&lt;atlas file name without extension, '_' -&gt; '-'&gt;/&lt;region&gt;",
 * e.g. region "white_pixel" of "atlases/msg_box.atlas" as "msg-box/white_pixel";</li>
 * <li>fonts under their file name without extension, e.g. "fonts/nokia8.fnt" as "nokia8".</li>
 * </ul>
 */
public class SkinXLoader extends AsynchronousAssetLoader<SkinX, SkinXLoader.Params> {

    public SkinXLoader(FileHandleResolver resolver) {
        super(resolver);
    }

    @Override
    public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, Params parameter) {
        if (parameter == null) return null;
        return new Array<AssetDescriptor>(parameter.dependencies);
    }

    @Override
    public void loadAsync(AssetManager manager, String fileName, FileHandle file, Params parameter) {
        // Everything happens in loadSync: the JSON may load fonts from files, which needs GL.
    }

    @Override
    public SkinX loadSync(AssetManager manager, String fileName, FileHandle file, Params parameter) {
        SkinX skin = new SkinX();
        if (parameter != null) {
            for (AssetDescriptor dependency : parameter.dependencies) {
                Object asset = manager.get(dependency);
                String name = BaseAsset.nameFromPath(dependency.fileName);
                if (asset instanceof TextureAtlas) {
                    skin.addAtlasRegions(name.replace('_', '-'), (TextureAtlas) asset);
                } else if (asset instanceof BitmapFont) {
                    skin.addFont(name, (BitmapFont) asset);
                }
            }
        }
        skin.load(file);
        return skin;
    }

    public static class Params extends AssetLoaderParameters<SkinX> {
        private final Array<AssetDescriptor> dependencies = new Array<>();

        public void addDependency(AssetDescriptor dependency) {
            dependencies.add(dependency);
        }
    }
}
