/*
 * Builds the in-game pause modal: a column of animated buttons over a dim layer, with setting
 * toggles in the bottom-left corner. The column holds Continue plus either Quit or Skip tutorial.
 * PauseMenu owns the modal behaviour, Content wires button clicks to modal and game actions, and
 * MenuContent lays out and animates the column. Each button records whether a countdown should
 * follow and then dismisses; the disappear step passes that flag to the HideListener. While on a
 * stage, the menu also listens for game pause events and dismisses itself when the game is
 * unpaused.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Colors;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.common.scene2d.SafeScreenInsetsWrapper;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.common.scene2d.UiUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.GamePauseEventInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

class PauseMenu extends ModalHolder implements EventHandler {

    /**
     * Notified from the disappear step; when null, nothing is notified.
     */
    private HideListener hideListener;

    private final GameContext ctx;
    private final Content content;

    /**
     * Set by each button before it dismisses: Continue sets true, Quit and Skip tutorial set
     * false. An unpause event dismisses with whatever value was last set.
     */
    private boolean showCountdownOnDismiss = true;

    public PauseMenu(GameContext ctx) {
        this.ctx = ctx;

        this.content = new Content(ctx, this);
        content(this.content);
        preventDismissInput(0.5f);
        consumeInput(true);
        cancelable(false);
        dimTint(Colors.get("GAME_PAUSE_DIM"));
        ignoreKeys(Input.Keys.F8);
        fill();

        // Back and Escape behave exactly like the Continue button, including the click sound, so
        // the dismissal asks for a countdown; other keys fall through to default handling.
        addListener(new InputListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                switch (keycode) {
                    case Input.Keys.BACK:
                    case Input.Keys.ESCAPE: {
                        UiUtils.playClickSound();
                        content.onContinueClicked();
                        return true;
                    }
                }
                return super.keyDown(event, keycode);
            }
        });

        contentAnimations(new ContentAnimations() {
            @Override
            public void performAppearAnimation(Actor actor) {
                // Switched off while this menu is showing and back on when it disappears.
                ctx.setShowPauseMenuOnAppPause(false);
                content.onShow();
            }

            @Override
            public void performDisappearAnimation(Actor actor) {
                ctx.setShowPauseMenuOnAppPause(true);
                if (hideListener != null) {
                    hideListener.onPauseMenuHide(showCountdownOnDismiss);
                }
                content.onHide();
            }
        });
    }

    public void setHideListener(HideListener hideListener) {
        this.hideListener = hideListener;
    }

    /**
     * Registers for GamePauseEventInfo only while attached to a stage and unregisters on removal,
     * so a menu that is not on a stage does not react to pause changes.
     */
    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            ctx.getEvents().addHandler(this, GamePauseEventInfo.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        // Only an unpause event dismisses the menu; pause events are ignored.
        if (eventInfo instanceof GamePauseEventInfo
                && !((GamePauseEventInfo) eventInfo).isPause()) {
            dismiss();
        }
    }

    @Override
    public void act(float delta) {
        // Uses the raw frame delta from Gdx.graphics instead of the delta passed in, so the menu's
        // animations keep running even if the caller passes a scaled or zero delta while the game
        // is paused.
        super.act(Gdx.graphics.getDeltaTime());
    }

    void setCountdownOnDismiss(boolean showCountdownOnDismiss) {
        this.showCountdownOnDismiss = showCountdownOnDismiss;
    }

    /**
     * Internal content of the modal window.
     */
    private static class Content extends WidgetGroup {

        private final MenuContent menuContent;
        private final SettingButtons settingButtons;

        private final GameContext ctx;
        private final PauseMenu modalHolder;

        private boolean countdown;

        public Content(GameContext ctx, PauseMenu modalHolder) {
            this.ctx = ctx;
            this.modalHolder = modalHolder;
            setFillParent(true);
            AssetManager assets = ctx.getAssets();
            TextureAtlas atlas = assets.get("atlases/game_ui.atlas");

            settingButtons = new SettingButtons(atlas);
            Container<SettingButtons> settingsContainer = new Container<>(settingButtons);
            settingsContainer.setFillParent(true);
            settingsContainer.align(Align.bottomLeft);
            settingsContainer.pad(8f);
            SafeScreenInsetsWrapper safeScreenInsetsWrapper = new SafeScreenInsetsWrapper(settingsContainer);
            safeScreenInsetsWrapper.setFillParent(true);
            safeScreenInsetsWrapper.setOffsetLeft(true);
            addActor(safeScreenInsetsWrapper);

            menuContent = new MenuContent(assets);
            menuContent.setFillParent(true);

            // The choice between Skip tutorial and Quit is made once, at construction. Rows are
            // added in call order, so Continue ends up below the other button.
            if (ctx.getSessionData().isTutorial()) {
                menuContent.btnSkipTutorial(new ChangeListener() { @Override public void changed(ChangeEvent event, Actor actor) {
                    onSkipTutorialClicked();
                }});
            } else {
                menuContent.btnQuit(new ChangeListener() { @Override public void changed(ChangeEvent event, Actor actor) {
                    onQuitClicked();
                }});
            }
            menuContent.btnContinue(new ChangeListener() { @Override public void changed(ChangeEvent event, Actor actor) {
                onContinueClicked();
            }});
            addActor(menuContent);
        }

        /**
         * Called on every appear; it restarts the column's entrance animation and refreshes the
         * setting buttons' checked state before they animate in.
         */
        public void onShow() {
            countdown = false;

            menuContent.animateShow();
            settingButtons.validateCheckedState();
            settingButtons.animateAppear(0.25f);
        }

        public void onHide() {
            settingButtons.animateDisappear();
        }

        private void onQuitClicked() {
            // The flag is set before dismiss so it is in place whenever the disappear step reads
            // it for the HideListener; the state change to DEATH follows the dismissal.
            modalHolder.setCountdownOnDismiss(false);
            modalHolder.dismiss();

            ctx.getSessionData().setPlayerPressedGiveUp(true);
            ctx.getStateManager().setState(StateManager.State.DEATH);
        }

        private void onSkipTutorialClicked() {
            // The button is only created in tutorial sessions, so the else branch means the
            // session stopped being a tutorial after the menu was built.
            if (ctx.getSessionData().isTutorial()) {
                modalHolder.setCountdownOnDismiss(false);
                modalHolder.dismiss();
                ctx.finishTutorial(false);
            } else {
                throw new IllegalStateException("This is not tutorial session!");
            }
        }

        private void onContinueClicked() {
            modalHolder.setCountdownOnDismiss(true);
            modalHolder.dismiss();
        }

    }

    private static class MenuContent extends Table {
        /**
         * Every actor in this list gets a staggered entrance in animateShow: the icon first, then
         * the buttons in creation order.
         */
        private final Array<Actor> animateTargets = new Array<>();
        private final TextureAtlas atlas;
        private final BitmapFont font;

        private final Image imgPauseIcon;

        public MenuContent(AssetManager assets) {
            this.atlas = assets.get("atlases/game_ui.atlas");
            this.font = assets.get("fonts/nokia8.fnt");

            imgPauseIcon = new Image(atlas.findRegion("pause_icon"));
            animateTargets.add(imgPauseIcon);
            add(imgPauseIcon).padBottom(4f).row();

            // Transform is enabled so the table's own pulsing scale in animateShow is applied to
            // its children.
            setTransform(true);
            // Defaults are set after the icon row, so they apply to the button cells added later
            // but not to the icon's cell.
            defaults().uniformX().fillX().padBottom(4f);
        }

        public TextButton btnContinue(ChangeListener listener) {
            return createButton(I18n.get("cmn_pause_menu_continue"),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_continue_up")),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_continue_down")),
                    listener);
        }

        public TextButton btnSkipTutorial(ChangeListener listener) {
            return createButton(I18n.get("cmn_pause_menu_skip_tutorial"),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_skip_up")),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_skip_down")),
                    listener);
        }

        public TextButton btnQuit(ChangeListener listener) {
            return createButton(I18n.get("cmn_pause_menu_quit"),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_quit_up")),
                    new NinePatchDrawable(atlas.createPatch("pause_btn_quit_down")),
                    listener);
        }

        /**
         * Each target is hidden and flattened to scale (3, 0), then after i × 0.1 s it is shown
         * and scaled to (1, 1) over 0.5 s. For example, with the icon, Quit and Continue, the
         * delays are 0, 0.1 and 0.2 s.
         */
        public void animateShow() {
            for (int i = 0; i < animateTargets.size; i++) {
                Actor actor = animateTargets.get(i);
                actor.setVisible(false);
                actor.setOrigin(Align.center);
                actor.setScale(3f, 0f);
                actor.addAction(Actions.delay(i * 0.1f, Actions.sequence(
                        Actions.visible(true),
                        Actions.scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut)
                )));
            }

            // Constant icon's idle animation.
            imgPauseIcon.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.delay(2f, Actions.sequence(
                    Actions.scaleTo(1.25f, 0.9f, 0.5f, Interpolation.pow3), // Animate down.
                    Actions.scaleTo(1f, 1f, 0.5f, Interpolation.elasticOut) // Bounce back.
            ))));
            // After its origin is set to the centre, the whole table pulses between scale 1 and
            // 1.05, taking one second each way.
            addAction(ActionsExt.post(Actions.sequence(
                    ActionsExt.origin(Align.center),
                    Actions.repeat(RepeatAction.FOREVER, Actions.sequence(
                            Actions.scaleTo(1.05f, 1.05f, 1f, Interpolation.pow2),
                            Actions.scaleTo(1f, 1f, 1f, Interpolation.pow2)
                    ))
            )));
        }

        /**
         * Adds the button as a new row and registers it for the entrance animation, so call order
         * decides both its place in the layout and its stagger delay.
         */
        private TextButton createButton(String text, Drawable upDrawable, Drawable downDrawable, ChangeListener listener) {
            TextButton button = new TextButton(text, new TextButton.TextButtonStyle(upDrawable, downDrawable, null, font));
            button.addListener(listener);
            button.setTransform(true);
            button.padTop(4f);
            UiUtils.addClickSound(button);
            add(button).row();
            animateTargets.add(button);
            return button;
        }
    }

    /**
     * Receives whether the dismissal asked for the pause countdown.
     */
    public interface HideListener {
        void onPauseMenuHide(boolean showCountdown);
    }

}
