/*
 * Wraps ProgressScene in a screen: it owns the stage and its batch, clears and draws every frame,
 * and resizes the extend viewport. On show it sets the clear colour, installs a single-pointer
 * input multiplexer over the stage and the scene's key handler, and starts listening for
 * item-opened events. It also passes the bundle arguments to the scene. On hide it writes to the
 * bundle whether any item was opened while the screen was shown.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.events.data.ProgressItemOpenedInfo;
import com.soldatix.magnetter.screens.game.common.ProgressItemDiscoverUtil;
import com.soldatix.screenmanager.Bundle;
import com.soldatix.screenmanager.ScreenAdapter;

/**
 * Progress tree screen. It displays the list of progress items,
 * some of them may be locked/unlocked.
 */
public class ProgressScreen extends ScreenAdapter implements EventHandler {

    /**
     * The bundle key under which hide stores the newItemOwned result.
     */
    public static final String BUNDLE_NEW_ITEM_OWNED = "new_item_owned";

    /**
     * The extend viewport starts at zero size and gets its real size when resize calls
     * ScreenUtils.resizeViewport.
     */
    private final StageX stage = new StageX(new ExtendViewport(0, 0), new PolygonSpriteBatch());
    /**
     * Field initializers run in order, so the stage already exists when the scene is built with
     * it.
     */
    private final ProgressScene scene = new ProgressScene(App.inst().getAssets(), stage);

    private final PrioritizedInputMultiplexer inputMultiplexer = new PrioritizedInputMultiplexer();

    // Results of this screen.
    private boolean newItemOwned;

    public ProgressScreen() {
        // Handle a single pointer only.
        inputMultiplexer.setMaxPointers(1);
        inputMultiplexer.addProcessor(stage, 10);
        inputMultiplexer.addProcessor(scene.getInputProcessor(), 100);
    }

    @Override
    public void show() {
        super.show();

        Color color = new Color(0x0D0D21FF);
        Gdx.gl20.glClearColor(color.r, color.g, color.b, color.a);

        App.inst().addInputProcessor(inputMultiplexer);

        newItemOwned = false;
        App.inst().getEvents().addHandler(this, ProgressItemOpenedInfo.class);

        // The screen args are built from the screen manager's bundle and handed to the scene each
        // time the screen is shown.
        scene.onShow(new ScreenArgs(App.inst().getScreenManager().getBundle()));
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
        scene.onHide();

        // Written on every hide. The flag is reset on each show, so it covers this showing only.
        App.inst().getScreenManager().getBundle().put(BUNDLE_NEW_ITEM_OWNED, newItemOwned);

        App.inst().getEvents().removeHandler(this);

        App.inst().removeInputProcessor(inputMultiplexer);

        // Runs last, after the screen's listeners and input have been removed.
        ProgressItemDiscoverUtil.onProgressScreenShown(App.inst().getDataProvider());
    }

    @Override
    public void dispose() {
        super.dispose();
        stage.dispose();
        stage.getBatch().dispose();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // The cast holds because the field initializer builds the stage with an ExtendViewport.
        ScreenUtils.resizeViewport((ExtendViewport) stage.getViewport(), width, height);
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        // This screen registers only for ProgressItemOpenedInfo, so any event that arrives here
        // means an item was opened.
        newItemOwned = true;
    }

    public static class ScreenArgs {
        public static final String DEFAULT_DISPLAY_ITEM_KEY = "default_display_item";

        final String defaultDisplayItem;

        public ScreenArgs(Bundle bundle) {
            // Reading with remove takes the key out of the shared bundle, so the default item
            // applies to this showing only.
            this.defaultDisplayItem = (String) bundle.remove(DEFAULT_DISPLAY_ITEM_KEY);
        }
    }

}
