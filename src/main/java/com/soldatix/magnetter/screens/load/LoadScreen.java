/*
 * Builds the game's asset manager, queues the assets described by assets.json, and shows LoadScene
 * while the manager loads step by step each frame. When update first reports completion, the
 * screen hands the manager to the listener. It either does so directly or after the scene's finish
 * animation, and in both cases on a later frame through postRunnable.
 */
package com.soldatix.magnetter.screens.load;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.soldatix.common.assetloaders.BitmapFontLoaderX;
import com.soldatix.common.assets.AssetLinks;
import com.soldatix.common.assets.AssetManagerX;
import com.soldatix.common.assets.Assets;
import com.soldatix.common.assets.LazyAssetManagerX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.screenmanager.ScreenAdapter;

public class LoadScreen extends ScreenAdapter {

    private final AppParams appParams;
    private final AssetManagerX assetManager;
    private final LoadScene loadScene;

    private boolean loadComplete;

    private final Listener listener;

    public LoadScreen(AppParams appParams, Listener listener) {
        this.appParams = appParams;
        this.listener = listener;

        AssetLinks assetLinks = Assets.loadLinks(Gdx.files.internal("assets.json"));
        // Requested paths are prefixed with the link file's root directory before the internal
        // file lookup.
        FileHandleResolver resolver = new Assets.PrefixFileHandleResolverWrapper(
                assetLinks.getRootDir(), new InternalFileHandleResolver());

        // Prepare the asset manager and its wrappers.
        if (appParams.lazyLoad) {
            assetManager = new LazyAssetManagerX(resolver);
        } else {
            assetManager = new AssetManagerX(resolver);
        }
        // The font loader is registered before descriptors are queued, so queued fonts go through
        // it and resolve through the same prefix resolver.
        assetManager.setLoader(BitmapFont.class, new BitmapFontLoaderX(assetManager.getFileHandleResolver()));
        Assets.configureAssetManager(assetManager, assetLinks);
        Assets.loadAssetDescriptors(assetManager, assetLinks);


        loadScene = new LoadScene();
    }

    @Override
    public void show() {
        super.show();
        GL20 gl = Gdx.gl20;
        // Clears to transparent black; render clears the colour buffer each frame before drawing.
        gl.glClearColor(0, 0, 0, 0);

        App.inst().getDataProvider().load();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        loadScene.resize(width, height);
    }

    @Override
    public void render(float delta) {
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The scene draws with the progress from the previous update, since update runs after it
        // in this frame.
        loadScene.render(delta, assetManager.getProgress());

        // update keeps being called after completion, but the loadComplete flag makes the hand-off
        // happen once.
        if (assetManager.update() && !loadComplete) {
            loadComplete = true;
            if (appParams.skipLoadAnimation) {
                // The listener runs through postRunnable, after this render call has returned.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoadComplete(assetManager);
                    }
                });
            } else {
                // The completion callback comes from a Spine event during the stage's act, so it
                // is deferred the same way.
                loadScene.finishAnimation(new LoadScene.CompletionListener() {
                    @Override
                    public void onAnimationComplete() {
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                listener.onLoadComplete(assetManager);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void dispose() {
        // Only the scene is disposed; the asset manager goes to the listener and is not released
        // here.
        loadScene.dispose();
    }

    public static final String ANIMATIONS = "animations";
    public static final String ATLASES    = "atlases";
    public static final String FONTS      = "fonts";
    public static final String MUSIC      = "music";
    public static final String PARTICLES  = "particles";
    public static final String SKELETONS  = "skeletons";
    public static final String SOUNDS     = "sounds";
    public static final String TEXTURES   = "textures";


    public interface Listener {
        void onLoadComplete(AssetManager assetManager);
    }
}
