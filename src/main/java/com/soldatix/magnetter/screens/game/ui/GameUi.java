/*
 * Builds the in-game UI stage and routes game and app events to its widgets. The constructor
 * creates a stage over the context's batch and registers it and a key handler with the context's
 * input. It then builds the widget holder and tutorial commands, wires the menu button and
 * subscribes to two event buses. onScreenHide drops both subscriptions and onScreenShow restores
 * them on every show after the first, so the two calls must come in pairs. Each frame, update acts
 * the stage and draws it only while visible.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.common.InputProcessorWrapper;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.common.scene2d.StageX;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.ScreenUtils;
import com.soldatix.magnetter.common.scene2d.FadeWidget;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.events.GameDataRefreshedInfo;
import com.soldatix.magnetter.events.data.PurchaseCompleteInfo;
import com.soldatix.magnetter.events.data.QuestLifecycleEvent;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GamePauseEventInfo;
import com.soldatix.magnetter.screens.game.events.GameStateChangedInfo;
import com.soldatix.magnetter.screens.game.events.HeroRevivalProposalInfo;
import com.soldatix.magnetter.screens.game.events.PostCardEventInfo;
import com.soldatix.magnetter.screens.game.events.SpellInitializedInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.buffindicator.BuffIndicatorManager;
import com.soldatix.magnetter.screens.game.ui.postcards.PostCardController;

public class GameUi implements Disposable, EventHandler {
    private final GameContext ctx;
    private final StageX stage;
    private final Actors ui;
    private final TutorialCommands tutorialCommands;

    /**
     * Only gates drawing; the stage keeps acting, so actions and fades still advance while hidden.
     */
    private boolean visible = true;

    /**
     * The constructor already subscribes, so the first onScreenShow must not subscribe a second
     * time.
     */
    private boolean firstTimeShow = true;

    public GameUi(GameContext ctx) {
        this.ctx = ctx;
        // resize casts this viewport back to ExtendViewport, so it must stay that type.
        stage = new StageX(new ExtendViewport(0, 0), ctx.getBatch());
        // The stage and the key handler get separate priorities, UI_STAGE (100) and UI_KEYS (110),
        // in the context's input handling.
        ctx.getInput().addProcessor(new InputProcessorWrapper(stage, 1), InputPriorities.UI_STAGE);
        ctx.getInput().addProcessor(new UIKeyHandler(), InputPriorities.UI_KEYS);

        ui = new Actors(ctx, stage);
        tutorialCommands = new TutorialCommands(ctx, stage, ui);

        // Added after the actors built by Actors, so scene2d draws it above them unless later
        // actors are added.
        stage.addActor(new MsgHolderGroup());

        initializeActions();
        subscribeToEvents();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public StageX getStage() {
        return stage;
    }

    public PostCardController getPostCards() {
        return ui.postCards;
    }

    public TutorialCommands getTutorialCommands() {
        return tutorialCommands;
    }

    public BuffIndicatorManager getBuffIndicators() {
        return ui.hud.buffIndicators;
    }

    /**
     * Flips the actor's visible flag directly, bypassing the fades and touchable changes of show
     * and hide.
     */
    public void switchGameHudVisibility() {
        ui.hud.setVisible(!ui.hud.isVisible());
    }

    public void onScreenShow(){
        // Fade in effect
        new FadeWidget.Builder().fadeIn().show(stage);

        // Only subscribe to event, that has been previously unsubscribed
        if (firstTimeShow) {
            firstTimeShow = false;
        } else {
            // Restores the handlers that onScreenHide removed.
            subscribeToEvents();
        }

        ui.intro.updateData();
    }
    public void onScreenHide() {
        ctx.getEvents().removeHandler(this);
        App.inst().getEvents().removeHandler(this);
        // Cancels touch focus so no actor keeps receiving a touch or drag that began before the
        // hide.
        stage.cancelTouchFocus();
    }
    public void resize(int width, int height) {
        ScreenUtils.resizeViewport((ExtendViewport)stage.getViewport(), width, height);
    }
    public void update(float delta) {
        stage.act(delta);
        if (visible) {
            stage.draw();
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void handle(EventInfo info, EventParams params) {
        if (info instanceof SpellInitializedInfo) {
            ui.hud.spellIndicator.initSpell();

        } else if (info instanceof PostCardEventInfo) {
            PostCardEventInfo eventInfo = (PostCardEventInfo) info;
            switch (eventInfo.action) {
                case ADD_CARD:
                    ui.postCards.addPostCard(eventInfo);
                    break;
                case SHOW_CARDS:
                    ui.postCards.showCards(eventInfo.showDelay);
                    break;
                default:
                    // Any action other than ADD_CARD or SHOW_CARDS fails fast.
                    throw new IllegalStateException("Unknown PostCardEventInfo action: " + eventInfo.action);
            }

        } else if (info instanceof GamePauseEventInfo) {
            GamePauseEventInfo eventInfo = (GamePauseEventInfo) info;
            // Pause events change the UI only during PLAY: pausing hides the HUD and opens the
            // pause menu, while resuming only shows the HUD again.
            if (ctx.getStateManager().getState() == StateManager.State.PLAY) {
                if (eventInfo.isPause()) {
                    ui.hud.hide();
                    ui.showPauseMenu();
                } else {
                    ui.hud.show();
                }
            }

        } else if (info instanceof GameStateChangedInfo){
            GameStateChangedInfo eventInfo = (GameStateChangedInfo) info;
            onGameStateChanged(eventInfo.oldState, eventInfo.newState);

        } else if (info instanceof GameDataRefreshedInfo){
            ui.intro.updateData();

        } else if (info instanceof PurchaseCompleteInfo) {
            // The coin animation plays only while the intro screen state is active.
            if (ctx.getStateManager().getState() == StateManager.State.INTRO) {
                ui.intro.animatePurchase();
            }
        } else if (info instanceof HeroRevivalProposalInfo) {
            ui.showReviveMsg((HeroRevivalProposalInfo) info);

        } else if (info instanceof QuestLifecycleEvent) {
            ui.intro.updateData();
        }
    }

    /**
     * The menu button hides the HUD itself and sets the pause flag; the pause menu opens only when
     * a GamePauseEventInfo with isPause reaches handle.
     */
    private void initializeActions() {
        ui.hud.btnMenu.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                ui.hud.hide();
                ctx.getSessionData().gamePauseManager.setPause(true);
            }
        });
    }
    /**
     * In-game events come from the context bus and data events from the app-wide bus; onScreenHide
     * must remove this handler from both.
     */
    private void subscribeToEvents() {
        ctx.getEvents().addHandler(this,
                SpellInitializedInfo.class, PostCardEventInfo.class,
                GameStateChangedInfo.class, GamePauseEventInfo.class, HeroRevivalProposalInfo.class);
        App.inst().getEvents().addHandler(this,
                GameDataRefreshedInfo.class, PurchaseCompleteInfo.class, QuestLifecycleEvent.class);
    }
    /**
     * The new state is handled before the old one. For INTRO to PLAY, the notifications and HUD
     * are reset and the HUD is shown, then the intro is hidden. Null states and other values are
     * ignored.
     */
    private void onGameStateChanged(StateManager.State oldState, StateManager.State newState) {
        if (newState != null) {
            switch (newState) {
                case INTRO:
                    ui.intro.updateData();
                    ui.intro.show();
                    break;
                case PLAY:
                    ui.gameNotifications.reset();
                    ui.hud.reset();
                    ui.hud.show();
                    break;
                default:
                    break;
            }
        }

        if (oldState != null) {
            switch (oldState){
                case INTRO:
                    ui.intro.hide();
                    break;
                case PLAY:
                    ui.hud.hide();
                    break;
            }
        }
    }


    private class UIKeyHandler extends InputAdapter {

        boolean stageDebug = false;

        /**
         * BACK or ESCAPE goes to the intro's back action during INTRO. During PLAY it simulates a
         * menu-button click, so pausing follows the same listener path as a tap. During DEATH
         * every key is consumed. Otherwise the adapter's default of false lets later processors
         * see the key.
         */
        public boolean keyDown(int keycode) {
            StateManager.State state = ctx.getStateManager().getState();
            boolean debug = App.inst().getParams().debug;

            // Back/escape handling
            if (state == StateManager.State.INTRO &&
                    (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                ui.intro.onBtnBackClicked();
                return true;
            }
            if (state == StateManager.State.PLAY &&
                    (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)) {
                Scene2dUtils.simulateClick(ui.hud.btnMenu);
                return true;
            }

            // Consume all keys while in death state
            if (state == StateManager.State.DEATH) {
                return true;
            }

            return super.keyDown(keycode);
        }
    }
}
