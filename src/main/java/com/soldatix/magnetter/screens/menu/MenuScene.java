/*
 * Builds the main menu stage from back to front: a scrolling tiled background, title particles,
 * side walls, a corner language button, the menu items and, on top, a message holder. The
 * background first scrolls fast and slows down over three seconds, then switches to an endless
 * slow scroll whose speed swings back and forth. Once the fade-in's action runs, start-up messages
 * are queued. A separate input processor maps keys onto simulated clicks of the menu buttons. The
 * event subscription and handling methods are empty.
 */
package com.soldatix.magnetter.screens.menu;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.WeightArray;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.TileFill;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.logic.LocalGameDataStorage;

class MenuScene implements EventHandler {

    private final AssetManager assets;

    /**
     * Set by inflate and used later to show messages, so inflate must run before them.
     */
    private StageX stage;

    private MenuItemsGroup menuItemsGroup;

    public MenuScene(AssetManager assets) {
        this.assets = assets;
    }

    public void inflate(StageX stage) {
        this.stage = stage;

        BitmapFont fontNokia8 = assets.get("fonts/nokia8.fnt");
        TextureAtlas menuAtlas = assets.get("atlases/main_menu.atlas");

        // Background
        TileFill bgTileFill = new TileFill(new BgTileProvider(menuAtlas));
        // The sequence runs the 3 s start-up scroll until it reports done, then the periodic
        // scroll, which never finishes.
        bgTileFill.addAction(Actions.sequence(new BgPreTransAction(bgTileFill), new BgTransAction(bgTileFill)));
        Container<TileFill> bgContainer = new Container<>(bgTileFill);
        bgContainer.fill();
        bgContainer.setFillParent(true);
        stage.addActor(bgContainer);

        // Title particles
        TitlePebbleParticles titlePebbleParticles = new TitlePebbleParticles(assets);
        Container<TitlePebbleParticles> particlesContainer = new Container<>(titlePebbleParticles);
        particlesContainer.setFillParent(true);
        particlesContainer.align(Align.center | Align.top);
        stage.addActor(particlesContainer);

        // Menu side walls
        MenuWalls menuWalls = new MenuWalls(assets);
        stage.addActor(menuWalls);

        // Language button.
        final LanguageButton btnLang = new LanguageButton(menuAtlas);
        // The button starts on the current locale, and the overlay reads it from the button as the
        // current language.
        btnLang.setLanguage(I18n.getLocale());
        btnLang.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The overlay receives the button itself so it can place the list over it.
                MsgHelper.showMsg(stage, new LanguageChooseOverlay(assets, btnLang));
            }
        });
        Container<LanguageButton> btnLangContainer = new Container<>(btnLang);
        btnLangContainer.align(Align.bottomRight);
        btnLangContainer.pad(8f);
        SafeScreenInsetsWrapper btwLangSafeWrapper = new SafeScreenInsetsWrapper(btnLangContainer);
        btwLangSafeWrapper.setExtraOffsets(-5f);
        btwLangSafeWrapper.setOffsetRight(true);
        btwLangSafeWrapper.setFillParent(true);
        stage.addActor(btwLangSafeWrapper);

        // Menu items.
        menuItemsGroup = new MenuItemsGroup(assets);
        menuItemsGroup.setFillParent(true);
        menuItemsGroup.center();
        stage.addActor(menuItemsGroup);

        // Msg Pane should be the topmost widget in the hierarchy.
        stage.addActor(new MsgHolderGroup());

        new FadeWidget.Builder()
                .fadeIn()
                .action(new Runnable() {
                    @Override
                    public void run() {
                        // Display initial messages in queue order.
                        processInitialMsgs();
                    }
                })
                .show(stage);


    }

    private void processInitialMsgs() {
        // Outdated version warning (displayed once).
        if (LocalGameDataStorage.isOutdatedVersion()) {
            // The flag is cleared right after queueing, so the warning appears on one menu visit
            // only.
            MsgHelper.showMsgInQueue(stage, new OutdatedWarningMsg(assets));
            LocalGameDataStorage.setOutdatedVersion(false);
        }
    }

    /**
     * Returns a new handler on each call. The handler reads menuItemsGroup, so it only works after
     * inflate.
     */
    public InputProcessor getInputProcessor() {
        return new InputHandler();
    }

    public void subscribeEvents() {}

    public void unsubscribeEvents() {}

    @Override
    public void handle(EventInfo e, EventParams p) {}

    /**
     * The start-up scroll: it moves the background fast at first and slows down over three
     * seconds.
     */
    private static class BgPreTransAction extends Action {
        private static final float DURATION = 3f;

        private final TileFill actor;
        private final Interpolation interpolation;

        private float timer;

        private BgPreTransAction(TileFill bgTileFill) {
            this.actor = bgTileFill;
            interpolation = Interpolation.exp10Out;
        }

        @Override
        public boolean act(float delta) {
            timer += delta;
            // The scroll speed goes from 500 at timer 0 toward 10 at 3 s, falling quickly early on
            // because of exp10Out. Each frame the shift moves by speed times delta.
            float speed = interpolation.apply(500f, 10f, timer / DURATION);
            actor.setShiftY(actor.getShiftY() - speed * delta);
            // The action finishes once 3 s have passed, which lets the sequence start
            // BgTransAction.
            return timer >= DURATION;
        }
    }

    private static class BgTransAction extends Action {
        private static final float PERIOD = 7f;

        private final TileFill actor;
        private final Interpolation interpolation;

        private float timer;

        private BgTransAction(TileFill actor) {
            this.actor = actor;
            interpolation = Interpolation.pow3;
        }

        @Override
        public boolean act(float delta) {
            // The timer wraps every 7 s, so t goes from 1 at 0 s, to 0 at 3.5 s, and back to 1 at
            // 7 s.
            timer = (timer + delta) % PERIOD;
            float t = Math.abs(1f - (timer / PERIOD) * 2f); // Ping-pong [0...1]

            // t = 1 gives a speed of 20 and t = 0 gives 40, so the scroll is fastest in mid-period
            // and slowest where the period wraps.
            float speed = interpolation.apply(40f, 20f, t);

            actor.setShiftY(actor.getShiftY() - speed * delta);
            // Returning false keeps this scroll running for the life of the actor.
            return false;
        }
    }

    private static class BgTileProvider implements TileFill.TileProvider {
        /**
         * The 32 tiles are picked once at construction, so the pattern stays fixed while the
         * background scrolls.
         */
        private static final int GENERATED_TILES = 32;
        private final Array<TextureRegion> tiles;

        public BgTileProvider(TextureAtlas menuAtlas) {
            // bg_tile0 has weight 1, well above the 0.15 each given to the other two regions.
            WeightArray<TextureRegion> weightArray = new WeightArray<>();
            weightArray.add(menuAtlas.findRegion("bg_tile0"), 1f);
            weightArray.add(menuAtlas.findRegion("bg_tile1"), .15f);
            weightArray.add(menuAtlas.findRegion("bg_tile2"), .15f);

            tiles = new Array<>(GENERATED_TILES);
            for (int i = 0; i < GENERATED_TILES; i++) {
                tiles.add(weightArray.random());
            }
        }

        @Override
        public float getTileWidth() {
            // Only the first picked tile's size is reported for both width and height.
            return tiles.get(0).getRegionWidth();
        }

        @Override
        public float getTileHeight() {
            return tiles.get(0).getRegionHeight();
        }

        @Override
        public TextureRegion getTile(int x, int y) {
            // The index |x+y| % 32 gives every cell on one diagonal the same tile. For example
            // (2,3) and (4,1) both use tile 5, (-3,1) uses tile 2, and along a row the pattern
            // repeats every 32 cells.
            return tiles.get(Math.abs(x + y) % GENERATED_TILES);
        }
    }

    private class InputHandler extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            // SPACE and P both start the game, and A opens settings. Other keys fall through to
            // InputAdapter, which returns false, leaving them unhandled.
            switch (keycode) {
                case Input.Keys.SPACE:
                case Input.Keys.P:
                    Scene2dUtils.simulateClick(menuItemsGroup.itemPlay);
                    return true;
                case Input.Keys.L:
                    Scene2dUtils.simulateClick(menuItemsGroup.itemLeaders);
                    return true;
                case Input.Keys.S:
                    Scene2dUtils.simulateClick(menuItemsGroup.itemShop);
                    return true;
                case Input.Keys.A:
                    Scene2dUtils.simulateClick(menuItemsGroup.itemSettings);
                    return true;
            }
            return super.keyDown(keycode);
        }
    }
}
