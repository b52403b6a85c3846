/*
 * Shows the modal revive offer after a run ends, with a countdown, an optional rewarded-ad button
 * and a pay-with-gold button. ReviveMsg configures the ModalHolder and keeps the chosen
 * ReviveResult. Content builds the layout, handles both buttons and pauses the countdown while the
 * shop message is open. CountDown shows one digit image per second and dismisses the modal when it
 * reaches zero. When the modal disappears, ContentAnimations releases the game pause, reports
 * whether a revive happened to the ResultListener and logs the result to analytics.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.Timer;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.FixedSizeImage;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.actions.ActionsExt;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.ads.RewardedAdPlacement;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.Sounds;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.magnetter.shopmsg.ShopMsgStateInfo;

/**
 * Modal revive offer; the outcome is kept in reviveResult and reported once, when the disappear
 * animation runs.
 */
public class ReviveMsg extends ModalHolder {

    private static final float FADE_DURATION = 0.2f;
    private static final float SHIFT_Y = 50f;
    /**
     * Pause-hold key, held while the modal is visible and released when it disappears.
     */
    private static final String KEY_PAUSE = "revive_msg";
    private final GameContext ctx;
    private ResultListener resultListener;

    /**
     * Stays None unless a button handler records a paid or ad-rewarded revive, so a timeout or
     * discard reports "not revived".
     */
    private ReviveResult reviveResult;

    public ReviveMsg(final GameContext ctx, int price) {
        this.reviveResult = ReviveResult.None;

        // Content receives ctx as a parameter because the ctx field has not been assigned yet at
        // this point.
        content(new Content(ctx, this, price));

        this.ctx = ctx;

        align(Align.bottomLeft);
        preventDismissInput(0.5f);
        consumeInput(true);
        cancelable(true);
        dimTint(0x6C193588);
        fadeDuration(FADE_DURATION);
        ignoreKeys(Input.Keys.F8);
        contentAnimations(new ContentAnimations());
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    private void setReviveResult(ReviveResult reviveResult) {
        this.reviveResult = reviveResult;
    }

    /**
     * Ties the game pause to the modal's visibility and reports the result, because both
     * animations run exactly when the modal shows and hides.
     */
    private class ContentAnimations implements ModalHolder.ContentAnimations {
        @Override
        public void performAppearAnimation(Actor group) {
            // Turns off the pause menu on app pause and holds the game pause, so the run stays
            // frozen behind the offer.
            ctx.setShowPauseMenuOnAppPause(false);
            ctx.getSystems().pauseSystem.holdPause(KEY_PAUSE);
            // Jumps the content down by SHIFT_Y, then slides it back up over the fade time, so it
            // rises 50 units into place.
            group.addAction(ActionsExt.post(Actions.sequence(Actions.moveBy(0f, -SHIFT_Y), Actions.moveBy(0f, SHIFT_Y, FADE_DURATION, Interpolation.exp5Out))));
        }

        @Override
        public void performDisappearAnimation(Actor group) {
            // Undoes both appear-time changes; without the release the pause key would stay held
            // after the modal closes.
            ctx.setShowPauseMenuOnAppPause(true);
            ctx.getSystems().pauseSystem.releasePause(KEY_PAUSE);
            group.addAction(Actions.moveBy(0f, -SHIFT_Y, FADE_DURATION, Interpolation.exp5In));

            if (resultListener != null) {
                // Any result other than None counts as revived, so GoldPayed and AdWatched both
                // report true.
                boolean revived = reviveResult != ReviveResult.None;
                resultListener.onReviveMsgResult(revived);
            }

            // Logs the enum name (None, GoldPayed or AdWatched) on every dismissal, including when
            // no listener is set.
            Analytics.logger()
                    .name("revive_offer")
                    .param("result", reviveResult.toString())
                    .log();
        }
    }

    /**
     * Nine-patch button whose label is placed by hand, so it can move slightly between the up and
     * pressed states.
     */
    private static class ReviveButton extends Button {
        private static final float PAD_H = 8f;
        private static final float PAD_V = 5f;
        private static final float SHIFT_V = 1f;
        private final Label label;
        private final ClickListener clickListener;

        public ReviveButton(TextureAtlas atlas, String text, Label.LabelStyle labelStyle) {
            super(new NinePatchDrawable(atlas.createPatch("btn_revive_up")), new NinePatchDrawable(atlas.createPatch("btn_revive_down")));

            label = new Label(text, labelStyle);
            addActor(label);

            // Enter and exit can change the visual pressed state, so they invalidate the button
            // and rerun layout to move the label.
            clickListener = new ClickListener(){
                @Override
                public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                    super.enter(event, x, y, pointer, fromActor);
                    invalidate();
                }

                @Override
                public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                    super.exit(event, x, y, pointer, toActor);
                    invalidate();
                }
            };
            addListener(clickListener);
        }

        @Override
        public void layout() {
            super.layout();
            // When the button is not pressed, the label sits SHIFT_V higher; when pressed, it
            // drops to PAD_V, which gives a pushed-in look.
            float pressed = clickListener.isVisualPressed() ? 0 : SHIFT_V;
            label.setPosition((getWidth() - label.getWidth()) * 0.5f, pressed + PAD_V);
        }

        @Override
        public float getPrefWidth() {
            // Guards calls made before label is assigned, for example from the Button superclass
            // constructor; the width is the label width plus 8 on each side.
            return label != null ? label.getPrefWidth() + PAD_H * 2f : super.getPrefWidth();
        }

        @Override
        public float getPrefHeight() {
            return 22f;
        }
    }

    /**
     * Full-screen layer holding the countdown, title, buttons and a pulsing discard hint; it also
     * listens for shop-message visibility.
     */
    private static class Content extends WidgetGroup implements EventHandler {
        private static final String PAUSE_KEY_AD = "revive_ad";
        private final int price;
        private final CountDown countDown;
        private final GameContext ctx;
        private final ReviveMsg modalHolder;

        private static final String TAG = "ReviveMsgContent";

        public Content(final GameContext ctx, ReviveMsg modalHolder, int price) {
            this.ctx = ctx;
            this.price = price;
            AssetManager assets = ctx.getAssets();
            this.modalHolder = modalHolder;

            TextureAtlas atlas = assets.get("atlases/game_ui.atlas");
            BitmapFont font = assets.get("fonts/nokia8.fnt");

            setFillParent(true);
            // Only children take touches, so taps on empty space fall through to the modal, which
            // is cancelable.
            setTouchable(Touchable.childrenOnly);

            Label touchToDiscard = new Label(I18n.get("cmn_touch_to_discard"), new Label.LabelStyle(font, Color.WHITE));
            Container<Label> contTouchToDiscard = new Container<>(touchToDiscard);
            contTouchToDiscard.setFillParent(true);
            contTouchToDiscard.setTouchable(Touchable.disabled);
            contTouchToDiscard.padBottom(2f);
            contTouchToDiscard.align(Align.bottom);
            addActor(contTouchToDiscard);
            // Starts fully transparent, then pulses between alpha 0 and 0.75, with half a second
            // per direction.
            touchToDiscard.getColor().a = 0f;
            touchToDiscard.addAction(Actions.forever(Actions.sequence(Actions.alpha(0f, 0.5f), Actions.alpha(0.75f, 0.5f))));

            Label.LabelStyle labelStyle = new Label.LabelStyle(font, Color.WHITE);
            Label.LabelStyle labelButtonStyle = new Label.LabelStyle(font, new Color(0xFFF8C4FF));

            Label title = new Label(I18n.get("cmn_revive_title"), labelStyle);
            title.setAlignment(Align.center);
            ReviveButton buttonWatchAd = new ReviveButton(atlas, I18n.get("cmn_revive_watch_ad"), labelButtonStyle);
            buttonWatchAd.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onWatchAdClicked();
                }
            });
            ReviveButton buttonPayCoins = new ReviveButton(atlas, I18n.get("cmn_revive_pay_coins", price), labelButtonStyle);
            buttonPayCoins.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    onPayCoinsClicked();
                }
            });

            Table table = new Table();
            table.setFillParent(true);
            table.center();
            table.defaults().center().space(1f);
            // Passing 9 gives a countdown that shows 9 down to 0.
            table.add(countDown = new CountDown(atlas, this, 9)).spaceBottom(6f);
            table.row();
            table.add(title).spaceBottom(4f);
            table.row();
            // The ad button and its "or" label are added only when an ad can be offered; otherwise
            // only the pay button follows the title.
            if (isRewardedAdAvailable()) {
                table.add(buttonWatchAd);
                table.row();
                table.add(new Label(I18n.get("cmn_revive_or"), labelStyle));
                table.row();
            }
            table.add(buttonPayCoins);
            addActor(table);
        }

        /**
         * Subscribes to the app-wide event bus only while the content is on a stage, and
         * unsubscribes when it is removed.
         */
        @Override
        protected void setStage(Stage stage) {
            super.setStage(stage);
            if (stage != null) {
                App.inst().getEvents().addHandler(this, ShopMsgStateInfo.class);
            } else {
                App.inst().getEvents().removeHandler(this);
            }
        }

        @Override
        public void handle(EventInfo event, EventParams data) {
            if (event instanceof ShopMsgStateInfo) {
                ShopMsgStateInfo.State state = ((ShopMsgStateInfo) event).getState();
                // The countdown is frozen while the shop is shown and continues when it hides, so
                // buying gold does not use up the offer time.
                switch (state) {
                    case SHOWN:
                        countDown.pause();
                        break;
                    case HIDDEN:
                        countDown.resume();
                        break;
                }
            }
        }

        public void onTimeUp() {
            dismiss();
        }

        private void dismiss() {
            modalHolder.dismiss();
        }

        /**
         * Pauses the app and music only if the ad was actually shown. The callback undoes both,
         * marks the ad as used for the session and closes the modal, whether or not the reward was
         * granted. Only a granted reward sets AdWatched.
         */
        private void onWatchAdClicked() {
            if (App.inst().getAdHelper().tryShowRewardedAd(
                    RewardedAdPlacement.RUN_REVIVE,
                    (rewarded) -> {
                        if (rewarded) {
                            modalHolder.setReviveResult(ReviveResult.AdWatched);
                        }
                        App.inst().getPauseManager().releasePause(PAUSE_KEY_AD);
                        App.inst().getSounds().resumeMusic();

                        ctx.getSessionData().setReviveAdShown(true);

                        dismiss();
                    })) {
                App.inst().getPauseManager().holdPause(PAUSE_KEY_AD);
                App.inst().getSounds().pauseMusic();
            }
        }

        private void onPayCoinsClicked() {
            // Check if the user has enough money to buy hero's revival.
            if (ctx.getGameLogic().getGoldAmount() + ctx.getSessionData().loot.getGoldAmount() < price) {
                // User is not able to buy revival, because they don't have enough gold.
                // Suggest to buy more coins and show the coin pack shop.
                ShopMsg shopMsg = App.inst().getMsgs().shop(getStage());
                if (shopMsg != null) {
                    // Passes this run's loot to the shop message, which may be null.
                    shopMsg.setExtraGold(ctx.getSessionData().loot.getGoldAmount());
                }
                // Resets the countdown to its full length, so after returning from the shop the
                // player gets a fresh countdown.
                countDown.restart();
            } else {
                App.inst().getDataProvider().getShopService().buyHeroRevival(ctx, price);
                Sounds.playPurchaseSound(App.inst().getSounds());
                modalHolder.setReviveResult(ReviveResult.GoldPayed);
                dismiss();
            }
        }

        /**
         * The ad option is offered only when an ad is ready, no revive ad has been shown this
         * session and no revive has happened yet this session.
         */
        private boolean isRewardedAdAvailable() {
            return App.inst().getAdHelper().isRewardedAdReady()
                    && !ctx.getSessionData().isReviveAdShown()
                    && ctx.getSessionData().getRevivalCounter() == 0;
        }
    }

    /**
     * Digit-image countdown driven by a one-second Timer that is rearmed after each tick; it is
     * advanced only from act and only while not paused.
     */
    private static class CountDown extends FixedSizeImage implements Timer.Listener {
        private final TextureAtlas atlas;
        private final Content content;
        private final Timer timer;
        private final int totalDuration;

        private int secondsLeft;
        private boolean paused;

        /**
         * Creates a new countdown.
         * @param seconds particular countdown delay duration.
         */
        public CountDown(TextureAtlas atlas, Content listener, int seconds) {
            this.atlas = atlas;
            this.content = listener;

            // Plus "1" is required to make user see the end '0' which indicates actual timer end.
            totalDuration = MathUtils.clamp(seconds, 1, 9) + 1;
            secondsLeft = totalDuration;

            timer = new Timer();
            timer.start(1f, this);
            // Shows the first digit at once instead of after the first second.
            onTimeUp();
        }

        public void restart() {
            secondsLeft = totalDuration;
            timer.restart();
            // Shows the top digit again at once, exactly as the constructor does.
            onTimeUp();
        }

        public void pause() { paused = true; }
        public void resume() { paused = false; }

        @Override
        public void act(float delta) {
            super.act(delta);
            if (!paused) {
                timer.update(delta);
            }
        }

        @Override
        public void onTimeUp() {
            // Once below zero, the timer is no longer rearmed, so ticks stop after the zero frame.
            --secondsLeft;
            if (secondsLeft >= 0){
                setDrawable(new TextureRegionDrawable(atlas.findRegion("rev_num" + secondsLeft)));
                timer.start(1f, this);
            }
            if (secondsLeft == 0) {
                // User missed the revival prompt, dismiss the msg.
                content.onTimeUp();
            }
        }
    }

    /**
     * None means the offer timed out or was discarded.
     */
    private enum ReviveResult {
        None, GoldPayed, AdWatched
    }

    public interface ResultListener {
        void onReviveMsgResult(boolean revived);
    }
}
