package com.soldatix.magnetter.overlayscene;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;

/**
 * Stage drawn by App over every screen, after the screen itself. It takes no input. In debug
 * mode it shows the FPS counter.
 */
public class OverlayScene implements Disposable {

    private final Stage stage;

    public OverlayScene(AssetManager assets) {
        stage = new Stage(new ExtendViewport(0, 0));
        stage.getRoot().setTouchable(Touchable.disabled);

        if (App.inst().isDebug()) {
            stage.addActor(new DebugInfoWidget(assets));
        }
    }

    public void resize(int width, int height) {
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    public void render(float delta) {
        stage.act(delta);
        stage.getViewport().apply(true);
        stage.draw();
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
