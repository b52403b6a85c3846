/*
 * Hosts the main menu. On show it creates a stage with its own batch, registers an input
 * multiplexer, inflates the menu scene and starts the intro music. On hide it releases the scene,
 * stage, batch and multiplexer. Each frame the camera is placed at the base position saved on
 * resize plus a displacement that eases from 20 units to zero, so the menu slides into place.
 * resize and render use the stage, so show must run before them.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ResetScreenInstanceProvider;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenAdapter;
import com.soldatix.screenmanager.ScreenManager;

public class MenuScreen extends ScreenAdapter implements ResetScreenInstanceProvider {

    private final AssetManager assets;
    private final Vector2 camPosition = new Vector2();
    private final Vector2 camDisplacement = new Vector2();

    private StageX stage;
    private PrioritizedInputMultiplexer inputMultiplexer;

    private MenuScene menuScene;

    public MenuScreen() {
        assets = App.inst().getAssets();
    }

    @Override
    public void create(ScreenManager parent) {
        super.create(parent);
    }

    @Override
    public void show() {
        super.show();
        Color clearColor = Color.valueOf("222034FF");
        Gdx.gl20.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);

        // Zero minimum sizes are given here; resize sets the real world size through
        // resizeViewportToFixedHeight.
        stage = new StageX(new ExtendViewport(0, 0), new PolygonSpriteBatch());

        inputMultiplexer = new PrioritizedInputMultiplexer();
        inputMultiplexer.setMaxPointers(1);
        // The stage gets priority 10 and the scene's key handler 100. PrioritizedInputMultiplexer
        // decides the order from these priorities.
        inputMultiplexer.addProcessor(stage, 10);
        App.inst().addInputProcessor(inputMultiplexer);

        // Scene
        menuScene = new MenuScene(assets);
        menuScene.inflate(stage);
        menuScene.subscribeEvents();
        inputMultiplexer.addProcessor(menuScene.getInputProcessor(), 100);

        // Starting the camera 20 units above its base draws the scene 20 units lower. The stage
        // action then eases the offset to zero over 0.5 s with pow4Out, advancing in stage.act.
        camDisplacement.set(0, 20);
        stage.addAction(ActionsExt.changeVectorTo(camDisplacement, 0, 0, 0.5f, Interpolation.pow4Out));

        App.inst().getMusicController().playIntro();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void hide() {
        super.hide();

        menuScene.unsubscribeEvents();
        menuScene = null;

        stage.dispose();
        // A Stage built with a batch passed in does not dispose that batch, so it is disposed here
        // separately.
        stage.getBatch().dispose();
        stage = null;

        App.inst().removeInputProcessor(inputMultiplexer);
        inputMultiplexer = null;
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        ExtendViewport viewport = (ExtendViewport) stage.getViewport();
        ScreenUtils.resizeViewportToFixedHeight(viewport, width, height);
        // The base position is saved after the viewport update. render overwrites camera.position
        // every frame from this base plus the displacement, so the offset never builds up.
        camPosition.set(viewport.getCamera().position.x, viewport.getCamera().position.y);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        // Clears to the colour set in show.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        Camera camera = stage.getViewport().getCamera();
        camera.position.set(camPosition.x + camDisplacement.x, camPosition.y + camDisplacement.y, 0f);
        camera.update();

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public Screen createResetScreenInstance() {
        // Returns a new instance that has not yet been shown.
        return new MenuScreen();
    }
}
