/*
 * Builds and runs the stage content of the progress screen: three tiled wall images that move with
 * parallax, a vertical scroll pane holding the stats widget and item grid, the coin counter, a
 * particle effects layer, back and help buttons and a message holder. Grid clicks open the item
 * card. The unlock, model-update and purchase events, received between onShow and onHide, refresh
 * the grid and stats or spawn effects, and some item keys trigger extra follow-up. The scroll
 * position is saved on hide in a static field and restored on the next show. The fade-in started
 * in the constructor calls showInitialMessages, which reads screenArgs, so onShow must run before
 * that fade ends.
 */
package com.soldatix.magnetter.screens.progress;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.TiledRegionDrawable;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.events.data.ProgressItemOpenedInfo;
import com.soldatix.magnetter.events.data.ProgressModelUpdatedInfo;
import com.soldatix.magnetter.events.data.PurchaseCompleteInfo;
import com.soldatix.magnetter.events.data.QuestsUnlockedEvent;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

/**
 * Progress screen scene.
 * It shows the grid of obtainable items (aka: progress items) and their states.
 */
class ProgressScene implements EventHandler {
    private static final String TAG = ProgressScene.class.getSimpleName();

    private final AssetManager assets;
    private final StageX stage;

    /**
     * The wall images are not in any layout; updateParallaxActors places them again on every draw
     * of the scroll pane.
     */
    private final Image imgWallBack;
    private final Image imgWallLeft;
    private final Image imgWallRight;

    private final ProgressStatWidget progressStatWidget;
    private final ProgressGrid progressGrid;
    private final ScrollPane itemGridScroll;

    // coins widget
    private final CoinsWidget coinsWidget;
    private final ParticleEffectsGroup groupEffects;
    private final BackButton btnBack;

    /**
     * Set by onShow and cleared by onHide. showInitialMessages reads it.
     */
    private ProgressScreen.ScreenArgs screenArgs;

    /**
     * Static, so the value outlives this scene instance and every ProgressScene shares it.
     */
    private static float lastScrollPosition;

    public ProgressScene(final AssetManager assets, final StageX stage) {
        this.assets = assets;
        this.stage = stage;

        TextureAtlas atlas = assets.get("atlases/progress_screen.atlas");

        // Background groups.
        imgWallBack = new Image(new TiledRegionDrawable(atlas.findRegion("wall_back_tile0")));
        imgWallBack.setTouchable(Touchable.disabled);
        // The tiled images are 2000 tall, so they still cover the view when parallax shifts them
        // by scroll amounts.
        imgWallBack.setSize(250, 2000);
        stage.addActor(imgWallBack);

        imgWallLeft = new Image(new TiledRegionDrawable(atlas.findRegion("wall_left_tile0")));
        imgWallLeft.setTouchable(Touchable.disabled);
        imgWallLeft.setSize(150, 2000);
        stage.addActor(imgWallLeft);

        imgWallRight = new Image(new TiledRegionDrawable(atlas.findRegion("wall_right_tile0")));
        imgWallRight.setTouchable(Touchable.disabled);
        imgWallRight.setSize(150, 2000);
        stage.addActor(imgWallRight);

        progressStatWidget = new ProgressStatWidget(assets);
        progressGrid = new ProgressGrid(assets);
        progressGrid.setListener(new ProgressGrid.Listener() {
            @Override
            public void onGridItemClicked(GridItem gridItem) {
                // A grid tap opens the progress item card for the tapped item's model.
                App.inst().getMsgs().progressItem(stage, gridItem.model);
            }
        });

        VerticalGroup group = new VerticalGroup();
        group.setTransform(false);
        group.space(8);
        group.addActor(progressStatWidget);
        group.addActor(progressGrid);
        group.padTop(24).padBottom(12);

        // The parallax update runs in draw, so the walls follow the scroll pane's visual scroll,
        // including overscroll and smoothing, on the same frame it draws.
        itemGridScroll = new ScrollPane(group) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                updateParallaxActors();
                super.draw(batch, parentAlpha);
            }
        };
        // The style fields follow the order background, horizontal bar, horizontal knob, vertical
        // bar, vertical knob, so only the vertical scrollbar gets drawables.
        itemGridScroll.setStyle(new ScrollPane.ScrollPaneStyle(
                null,
                null,
                null,
                new NinePatchDrawable(atlas.createPatch("scroll-bar-right-fill")),
                new NinePatchDrawable(atlas.createPatch("scroll-bar-right-knob"))
        ));
        itemGridScroll.setFillParent(true);
        // Horizontal scrolling is disabled and vertical scrolling stays enabled.
        itemGridScroll.setScrollingDisabled(true, false);
        itemGridScroll.setupOverscroll(20, 50, 200);
        itemGridScroll.setTouchable(Touchable.enabled);
        itemGridScroll.setFadeScrollBars(false);
        stage.addActor(itemGridScroll);

        coinsWidget = new CoinsWidget(assets);
        Container<CoinsWidget> coinsContainer = new Container<CoinsWidget>(coinsWidget);
        coinsContainer.setFillParent(true);
        coinsContainer.align(Align.top);
        coinsContainer.padTop(5).padRight(3);
        stage.addActor(coinsContainer);

        groupEffects = new ParticleEffectsGroup(assets);
        // Added after the scroll pane, so its particle effects draw above the grid.
        stage.addActor(groupEffects);

        // Menu buttons
        btnBack = new BackButton(atlas);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                closeScreen();
            }
        });
        Container<BackButton> btnBackContainer = new Container<BackButton>(btnBack);
        btnBackContainer.setFillParent(true);
        btnBackContainer.align(Align.topLeft);
        btnBackContainer.pad(5);
        stage.addActor(btnBackContainer);

        final PressButton btnHelp = new PressButton(atlas, "btn-help-up", "btn-help-down");
        UiUtils.addClickSound(btnHelp);
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Each tap adds a new help message to the stage.
                stage.addActor(new ProgressHelpMsg(assets));
            }
        });
        Container<PressButton> btnHelpContainer = new Container<PressButton>(btnHelp);
        btnHelpContainer.setFillParent(true);
        btnHelpContainer.align(Align.topRight);
        btnHelpContainer.pad(7);
        stage.addActor(btnHelpContainer);

        // Places the walls once before the first frame, so they do not start at the origin.
        updateParallaxActors();

        // Added after all other actors here, so messages sit above everything in this scene.
        stage.addActor(new MsgHolderGroup()); // Msg holder

        // Fade in action and initial messages right after that.
        new FadeWidget.Builder()
                .fadeIn()
                .action(new Runnable() {
                    @Override
                    public void run() {
                        showInitialMessages();
                    }
                })
                .show(stage);
    }

    public void onShow(ProgressScreen.ScreenArgs screenArgs) {
        this.screenArgs = screenArgs;

        // Deferred to the next loop iteration, so the scroll pane has been laid out before the
        // position is applied.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                // Restore ScrollView last known scroll position.
                // Act should be applied so ScrollPane re-check it's scroll dimensions.
                itemGridScroll.setScrollY(lastScrollPosition);
                itemGridScroll.act(1);
            }
        });

        App.inst().getMusicController().playIntro();
        App.inst().getEvents().addHandler(this,
                ProgressItemOpenedInfo.class,
                ProgressModelUpdatedInfo.class,
                PurchaseCompleteInfo.class);
    }

    public void onHide() {
        screenArgs = null;

        // Saved here so that the next onShow restores it.
        lastScrollPosition = itemGridScroll.getScrollY();

        App.inst().getEvents().removeHandler(this);
    }

    /**
     * Each call returns a new handler with its own debug toggle.
     */
    public InputProcessor getInputProcessor() {
        return new InputHandler();
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        if (eventInfo instanceof ProgressItemOpenedInfo) {
            ProgressItemOpenedInfo openedInfo = (ProgressItemOpenedInfo) eventInfo;
            ProgressModel.Item openedItem = openedInfo.getProgressItem();
            // Grid items are found by model key. If none matches, the error is logged and neither
            // the refresh nor the special cases run.
            GridItem gridItem = progressGrid.findItemActor(openedItem.key);
            if (gridItem == null) {
                Gdx.app.error(TAG, "Can't find actor for progress item: " + openedItem);
                return;
            }

            // Dust splash effect on unlocked item.
            groupEffects.createEffect("pi_dust_green0",
                    gridItem.getWidth() * .5f, gridItem.getHeight() * .5f, gridItem);

            // Refresh stat info.
            progressGrid.refreshData();
            progressStatWidget.refreshData();

            // Runs after the refresh, so any message opened here shows the updated state.
            handleProgressItemUnlockSpecialCases(openedItem);

        } else if (eventInfo instanceof ProgressModelUpdatedInfo) {
            // Refresh stat info.
            progressGrid.refreshData();
            progressStatWidget.refreshData();

        } else if (eventInfo instanceof PurchaseCompleteInfo) {
            // Spawn coin effect when we buy something.
            groupEffects.createEffect("coin_splash0",
                    coinsWidget.getWidth() * .5f, coinsWidget.getHeight() * .5f, coinsWidget);

        }
    }

    /**
     * Only the two listed keys have follow-up; any other key does nothing.
     */
    private void handleProgressItemUnlockSpecialCases(final ProgressModel.Item progressItem) {
        switch (progressItem.key) {
            case "secret_box0":
                // The secret box opens its card again right after it is unlocked.
                App.inst().getMsgs().progressItem(stage, progressItem);
                break;

            case "daily_quests_unlock0":
                QuestsUnlockedEvent.dispatch();
                // The daily quests message appears half a second after the unlock event is
                // dispatched.
                stage.addAction(Actions.delay(.5f, Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        App.inst().getMsgs().dailyQuests(stage);
                    }
                })));
                break;
        }
    }

    private void showInitialMessages() {
        // A default item from the screen bundle takes priority. The scene scrolls to it, opens its
        // card and returns, so the first-time help does not open as well.
        if (screenArgs.defaultDisplayItem != null) {
            ProgressModel.Item defaultProgressItem = App.inst().getDataProvider().getProgressModel()
                    .findItemByKey(screenArgs.defaultDisplayItem);

            if (defaultProgressItem != null) {
                GridItem gridItem = progressGrid.findItemActor(defaultProgressItem.key);
                Scene2dUtils.scrollToActor(itemGridScroll, gridItem);
                App.inst().getMsgs().progressItem(stage, defaultProgressItem);
                return;
            }
        }

        if (!LocalGameDataStorage.isFirstProgressTreeShown()) {
            // The flag is stored before the help is shown, so the help appears only on the first
            // visit.
            LocalGameDataStorage.firstFirstProgressTreeShown();
            stage.addActor(new ProgressHelpMsg(assets));
        }
    }

    private void updateParallaxActors() {
        // Update wall positions.
        float wallCenterX = itemGridScroll.getX(Align.center);
        float wallBaseY = itemGridScroll.getY(Align.center);

        // The back wall moves at 0.25 of the scroll and the side walls at 1.25. For a visual
        // scroll of 100, the back wall rises by 25 and the side walls by 125; the right wall sits
        // a further 75 higher.
        float parallaxScroll = itemGridScroll.getVisualScrollY();

        imgWallBack.setPosition(wallCenterX, wallBaseY + parallaxScroll * 0.25f, Align.center);
        // The left wall's right edge and the right wall's left edge each sit 100 from the pane's
        // centre, leaving a 200 gap between them.
        imgWallLeft.setPosition(wallCenterX - 100f, wallBaseY + parallaxScroll * 1.25f, Align.right);
        imgWallRight.setPosition(wallCenterX + 100f, wallBaseY + parallaxScroll * 1.25f + 75, Align.left);
    }

    private void closeScreen() {
        // A short 0.15 fade-out runs before the screen manager closes the current screen.
        new FadeWidget.Builder()
                .fadeOut()
                .duration(.15f)
                .action(new Runnable() {
                    @Override
                    public void run() {
                        App.inst().getScreenManager().closeCurrentScreen();
                    }
                })
                .show(stage);
    }

    private class InputHandler extends InputAdapter {
        private boolean stageDebug = false;

        @Override
        public boolean keyDown(int keycode) {

            // Q toggles the stage's debug outlines, but only when the app's debug parameter is on.
            if (App.inst().getParams().debug && keycode == Input.Keys.Q) {
                stageDebug = !stageDebug;
                stage.setDebugAll(stageDebug);
                return true;
            }

            switch (keycode) {
                case Input.Keys.BACK:
                case Input.Keys.ESCAPE:
                    // Back and Escape simulate a click on the back button, so they take the same
                    // fade-out path as tapping it.
                    Scene2dUtils.simulateClick(btnBack);
                    return true;
            }
            return super.keyDown(keycode);
        }
    }
}
