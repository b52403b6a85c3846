/*
 * Runs the hero pick screen: the constructor builds one stage holding three parallax wall strips,
 * a horizontally scrolling hero ribbon, coin and progress widgets, back and help buttons, a
 * particle layer and a message group. show registers the input multiplexer and a purchase handler,
 * reads the screen arguments from the bundle and fades in, then queues the first-visit help or,
 * failing that, the hero unlock offer. Each frame render acts the stage, repositions the walls
 * from the scroll pane's state and draws. Selecting a hero, the back button, Escape and Back all
 * fade out and close the screen, and hide undoes what show registered.
 */
package com.soldatix.magnetter.screens.heropick;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.PrioritizedInputMultiplexer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.ParticleEffectsGroup;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.common.scene2d.TiledRegionDrawable;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.MsgHelper;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.events.data.PurchaseCompleteInfo;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroRosterButton;
import com.soldatix.magnetter.screens.heropick.heroribbon.HeroesRibbon;
import com.soldatix.screenmanager.Bundle;
import com.soldatix.screenmanager.Screen;
import com.soldatix.screenmanager.ScreenManager;

public class HeroPickScreen implements Screen, EventHandler{

	 /**
	  * Arguments passed to the screen through the screen manager's bundle.
	  */
	 public static class ScreenArgs {
		public static final String INITIALLY_DISPLAY_HERO_UNLOCK_OFFER = "initially_display_hero_unlock_offer";

		final boolean initiallyDisplayHeroUnlockOffer;

		/**
		 * The flag is read with bundle.remove and defaults to false when the key is absent.
		 */
		public ScreenArgs(Bundle bundle) {
			//noinspection ConstantConditions
			initiallyDisplayHeroUnlockOffer = bundle.remove(INITIALLY_DISPLAY_HERO_UNLOCK_OFFER, false);
		}
	}

    private final AssetManager assets = App.inst().getAssets();
    private final Batch batch = new PolygonSpriteBatch();
    private final StageX stage = new StageX(new ExtendViewport(0, 0), batch);
    private final ParticleEffectsGroup topEffectsGroup = new ParticleEffectsGroup(assets);
	private final PrioritizedInputMultiplexer inputMultiplexer = new PrioritizedInputMultiplexer();

    private final Image imgWallBack;
    private final Image imgWallTop;
    private final Image imgWallBot;
    private final HeroesRibbon heroesRibbon;
    private final HeroesScrollPane heroesScroller;
    private final CoinsWidget coinsWidget;
    private final BackButton btnBack;

    private ScreenArgs screenArgs;

    public HeroPickScreen() {
	    inputMultiplexer.setMaxPointers(1);
	    // The stage and the key handler share one multiplexer under priorities 20 and 30, and show
	    // and hide register or unregister them together.
	    inputMultiplexer.addProcessor(stage, 20);
	    inputMultiplexer.addProcessor(new UIKeyHandler(), 30);

        TextureAtlas atlas = assets.get("atlases/heropick_screen.atlas");
        // Parallax background.
        imgWallBack = new Image(new TiledRegionDrawable(atlas.findRegion("wall_back_tile0")));
	    imgWallBack.setTouchable(Touchable.disabled);
        // The strips are made wide because updateParallaxActors shifts them sideways by a multiple
        // of the scroll offset.
        imgWallBack.setSize(3000f, 128f);
        stage.addActor(imgWallBack);
        imgWallTop = new Image(new TiledRegionDrawable(atlas.findRegion("wall_top_tile0")));
	    imgWallTop.setTouchable(Touchable.disabled);
        imgWallTop.setSize(3000f, 92f);
        stage.addActor(imgWallTop);
        imgWallBot = new Image(new TiledRegionDrawable(atlas.findRegion("wall_bot_tile0")));
	    imgWallBot.setTouchable(Touchable.disabled);
        imgWallBot.setSize(3000f, 92f);
        stage.addActor(imgWallBot);

	    // Heroes ribbon.
        heroesRibbon = new HeroesRibbon(assets, topEffectsGroup);
        heroesRibbon.space(20f); // Specified manually.
        heroesRibbon.pad(38f, 32f, 0, 32f);
        // Picking a hero closes the screen through the same 0.15 second fade-out as the back
        // button.
        heroesRibbon.setListener(new HeroesRibbon.Listener() {
	        @Override
	        public void onHeroSelected() {
		        new FadeWidget.Builder()
				        .fadeOut()
				        .duration(0.15f)
				        .action(new Runnable() {
					        @Override
					        public void run() {
						        App.inst().getScreenManager().closeCurrentScreen();
					        }
				        })
				        .show(stage);
	        }
        });

        heroesScroller = new HeroesScrollPane(atlas, heroesRibbon);
		// The pane does not fill the stage by itself; the container below sizes it to fill the
		// stage instead.
		heroesScroller.setFillParent(false);
		heroesScroller.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Reset the ScrollPane flick when the screen touched.
				heroesScroller.fling(0, 0, 0);
				// Returning false leaves the touch to the pane's own handling, and this listener
				// then receives no drag or up events for it.
				return false;
			}
		});
		Container<HeroesScrollPane> cntScroller = new Container<HeroesScrollPane>(heroesScroller);
		cntScroller.setFillParent(true);
		cntScroller.fill();
		stage.addActor(cntScroller);

		// Coins widget.
		coinsWidget = new CoinsWidget(assets);
		Container<CoinsWidget> coinsContainer = new Container<CoinsWidget>(coinsWidget);
		coinsContainer.setFillParent(true);
		// Coins and progress are both anchored to the top centre; the progress widget's larger top
		// pad of 18 against 5 places it lower than the coins.
		coinsContainer.align(Align.center | Align.top);
		coinsContainer.padTop(5f);
		stage.addActor(coinsContainer);

		HeroesProgressWidget hpw = new HeroesProgressWidget(assets);
        Container<HeroesProgressWidget> hpwContainer = new Container<HeroesProgressWidget>(hpw);
        hpwContainer.setFillParent(true);
        hpwContainer.align(Align.center | Align.top);
        hpwContainer.padTop(18f);
		// Disabling touch on the container also shuts out the progress widget, so touches in that
		// area reach the actors drawn beneath.
		hpwContainer.setTouchable(Touchable.disabled);
		stage.addActor(hpwContainer);

        btnBack = new BackButton(atlas);
        btnBack.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The runnable given to action closes the current screen, so the screen stays open
                // until this fade reaches it.
                new FadeWidget.Builder()
		                .fadeOut()
		                .duration(0.15f)
		                .action(new Runnable() {
			                @Override
			                public void run() {
								App.inst().getScreenManager().closeCurrentScreen();
							}
						})
		                .show(stage);
            }
        });
        Container<BackButton> cntBackButton = new Container<BackButton>(btnBack);
        cntBackButton.setFillParent(true);
        cntBackButton.align(Align.topLeft);
        cntBackButton.pad(5f);
		stage.addActor(cntBackButton);

        // Help button.
        PressButton btnHelp = new PressButton(atlas, "btn-help-up", "btn-help-down");
	    UiUtils.addClickSound(btnHelp);
        btnHelp.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // A new help message is created and queued on every click.
                MsgHelper.showMsgInQueue(stage, new HeroPickHelpMsg(assets));
            }
        });
        Container<PressButton> cntHelpButton = new Container<PressButton>(btnHelp);
        cntHelpButton.setFillParent(true);
        cntHelpButton.align(Align.topRight);
        cntHelpButton.pad(7f);
		stage.addActor(cntHelpButton);

		// Add a top-layer group for particle effects.
		stage.addActor(topEffectsGroup);

	    // Add messages group
	    stage.addActor(new MsgHolderGroup());

        // Places the walls once before the first render so they start in position.
        updateParallaxActors();
    }

    @Override
    public void create(ScreenManager screenManager) {}

    @Override
    public void show() {
        // Prepare GL
        Color color = new Color(0x0D0D21FF);
        Gdx.gl20.glClearColor(color.r, color.g, color.b, color.a);

		App.inst().addInputProcessor(inputMultiplexer);
	    App.inst().getEvents().addHandler(this, PurchaseCompleteInfo.class);

	    App.inst().getMusicController().playIntro();

        Bundle bundle = App.inst().getScreenManager().getBundle();
        // Built on every show, so the arguments come from the bundle present at that moment.
        screenArgs = new ScreenArgs(bundle);

		new FadeWidget.Builder()
				.fadeIn()
				.action(() -> {
					// The first-visit help takes priority: when it is queued, the unlock offer is
					// skipped for this showing.
					if (showInitialHelpIfNeeded()) {
						return;
					}
					if (screenArgs.initiallyDisplayHeroUnlockOffer) {
						App.inst().getMsgs().heroGamble(stage);
					}
				})
				.show(stage);
    }

    @Override
    public void resize(int width, int height) {
        ScreenUtils.resizeViewport(((ExtendViewport)stage.getViewport()),
                width, height);
    }

    @Override
    public void render(float delta) {
        // Only the colour buffer is cleared, using the colour set in show.
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Update state.
        stage.act(delta);

        // Update parallax backgrounds.
        updateParallaxActors();

        // Render.
        stage.draw();
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void hide() {
	    // Undoes the registrations made in show, so input and purchase events stop while the
	    // screen is hidden.
	    App.inst().removeInputProcessor(inputMultiplexer);
		App.inst().getEvents().removeHandler(this);
        screenArgs = null;
    }

    @Override
    public void dispose() {
        stage.dispose();
        // The batch was created here and handed to the stage, so it is disposed separately after
        // the stage.
        batch.dispose();
    }

	@Override
	public void handle(EventInfo info, EventParams params) {
		// x and y are half of the widget's width and height, and coinsWidget is passed last, which
		// puts the splash at the widget's centre when the coordinates are taken relative to it.
		if (info instanceof PurchaseCompleteInfo) {
			// Show coins splash for any purchase.
			topEffectsGroup.createEffect("coin_splash0", coinsWidget.getWidth() * 0.5f, coinsWidget.getHeight() * 0.5f, coinsWidget);
		}
	}

	/**
	 * Returns true only when the help was queued by this call; it marks the flag before queuing,
	 * so a later show of the screen returns false at once.
	 */
	private boolean showInitialHelpIfNeeded() {
        if (LocalGameDataStorage.isFirstHeroPickShown()) {
            return false;
        }
        LocalGameDataStorage.firstFirstHeroPickShown();
        MsgHelper.showMsgInQueue(stage, new HeroPickHelpMsg(assets));
        return true;
    }

    private void updateParallaxActors() {
        float parallaxCenterX = heroesScroller.getX(Align.center);
        float parallaxCenterY = heroesScroller.getY(Align.center);
        float scrollX = heroesScroller.getVisualScrollX();

        // The back wall moves at a quarter of the ribbon's scroll and the top and bottom strips at
        // 1.25 times, which gives the depth effect; with scrollX 400 the back wall shifts 100 to
        // the left and the strips 500, and the bottom strip keeps its extra offset of 50.
        imgWallBack.setPosition(parallaxCenterX - scrollX * 0.25f, parallaxCenterY - 18f, Align.center);
        // Vertical anchors: the back wall is centred 18 below the pane's centre, the top strip's
        // bottom edge sits 40 above it and the bottom strip's top edge sits 80 below it.
        imgWallTop.setPosition(parallaxCenterX - scrollX * 1.25f, parallaxCenterY + 40f, Align.bottom);
        imgWallBot.setPosition(parallaxCenterX - scrollX * 1.25f + 50f, parallaxCenterY - 80f, Align.top);

		float scrollingSpeedX = heroesScroller.getScrollingSpeedX();
		// The ribbon swings only during a fast scroll: a speed of -1500 gives LEFT, 1500 gives
		// RIGHT and 800 gives NONE, with the speed measured in units per second by
		// HeroesScrollPane.act.
		if (Math.abs(scrollingSpeedX) > 1200f) {
			if (scrollingSpeedX < 0) {
				heroesRibbon.setSwingState(HeroRosterButton.SwingState.LEFT);
			} else {
				heroesRibbon.setSwingState(HeroRosterButton.SwingState.RIGHT);
			}
		} else {
			heroesRibbon.setSwingState(HeroRosterButton.SwingState.NONE);
		}

	}

    /**
     * Keyboard handling for the screen, running through the same multiplexer as the stage.
     */
    private class UIKeyHandler extends InputAdapter {
        boolean stageDebugDrawing = false;

        @Override
        public boolean keyDown(int keycode) {
            // Q toggles debug outlines for every actor on the stage, and only when the app's debug
            // parameter is set.
            if (App.inst().getParams().debug && keycode == Input.Keys.Q) {
				stageDebugDrawing = !stageDebugDrawing;
                stage.setDebugAll(stageDebugDrawing);
                return true;
            }

            if (keycode == Input.Keys.ESCAPE || keycode == Input.Keys.BACK) {
                // Back button reacts as a regular button
                Scene2dUtils.simulateClick(btnBack);
                return true;
            }

            // Any other key is left unhandled.
            return super.keyDown(keycode);
        }
    }
}
