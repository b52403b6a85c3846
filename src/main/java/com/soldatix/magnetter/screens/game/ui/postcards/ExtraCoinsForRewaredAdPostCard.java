/*
 * Offers extra coins for watching a rewarded video ad. Pressing the button records that an ad was
 * started, pauses music and asks the ad helper to show the ad. The ad callback resumes music,
 * grants coins when the ad reports it was shown, saves game state locally and closes the card. If
 * no ad can be shown, a failure message box is shown whose action retries the whole attempt. When
 * the card disappears, an analytics event records whether an ad was started and whether a reward
 * was given.
 */
package com.soldatix.magnetter.screens.game.ui.postcards;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Button.ButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgButtonAction;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.ads.RewardedAdPlacement;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.PostCardEventInfo;

class ExtraCoinsForRewaredAdPostCard extends PostCard {

    /**
     * The number of coins offered; it is used both in the message text and in the reward.
     */
    private final int coinAmount;
    /**
     * Both flags start false and are read only in onDisappear. adStarted becomes true on the first
     * press even when no ad can be shown.
     */
    private boolean adStarted = false;
    /**
     * Set from the ad callback's shown flag.
     */
    private boolean rewardPlayer = false;

    public ExtraCoinsForRewaredAdPostCard(GameContext ctx, int coinAmount) {
        super(ctx);
        this.coinAmount = coinAmount;
        initActors(ctx);
        setTouchable(Touchable.childrenOnly);
    }

    private void initActors(GameContext ctx) {
        AssetManager am = ctx.getAssets();

        TextureAtlas atlas = am.get("atlases/post_cards.atlas");
        BitmapFont font = am.get("fonts/nokia8.fnt");

        // Background
        Image baseImage = new Image(atlas.findRegion("base3"));
        baseImage.setPosition(0, 0, Align.center);
        baseImage.setTouchable(Touchable.disabled);
        addActor(baseImage);

        // Message text label
        Label messageLabel = new Label(I18n.get("cmn_pc_watch_video_ad", coinAmount), new LabelStyle(font, Color.WHITE));
        messageLabel.setAlignment(Align.center);

        // Watch button
        Button watchAdButton = new Button(new ButtonStyle(
                new NinePatchDrawable(atlas.createPatch("btn_green_up")),
                new NinePatchDrawable(atlas.createPatch("btn_green_down")),
                null
        ));
        watchAdButton.add(new Image(atlas.findRegion("ic_watch_ad")));
        watchAdButton.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Marks the change event as handled before the ad flow starts.
                event.handle();
                performAdWatchLogic(ctx);
            }
        });

        // Main layout table
        Table mainTable = new Table();
        mainTable.setPosition(0, 0, Align.center);
        mainTable.add(messageLabel);
        mainTable.row().spaceTop(4);
        mainTable.add(watchAdButton);

        addActor(mainTable);
    }

    private void performAdWatchLogic(final GameContext ctx) {
        adStarted = true;
        App.inst().getSounds().pauseMusic();
        // The return value tells whether the ad could be shown at all. The callback later receives
        // whether it was actually shown and decides the reward from that.
        boolean adShown = App.inst().getAdHelper().tryShowRewardedAd(RewardedAdPlacement.POST_CARD_EXTRA_COINS,
                             (isShown) -> {
                        rewardPlayer = isShown;
                        App.inst().getSounds().resumeMusic();
                        // For a shown ad, a coin reward event is dispatched on the game context
                        // and game logic records a reward of coinAmount. Otherwise game logic only
                        // records that an ad was shown.
                        if (rewardPlayer) {
                            // Reward player with some coins
                            PostCardEventInfo.coinReward(coinAmount).dispatch(ctx);
                            ctx.getGameLogic().adShownWithReward(coinAmount);
                        } else {
                            ctx.getGameLogic().adShown();
                        }
                        // The local save and the disappear both come at the end of the callback,
                        // so the card stays open until the ad flow ends.
                        App.inst().saveGameStateLocal();
                        disappear();
                    });
        if (adShown) {
            App.inst().getSounds().pauseMusic();
        }

        // No ad available to show
        if (!adShown) {
            // The retry action calls this method again, so each failure can lead to another
            // message and another attempt.
            App.inst().getMsgs().failedShowAD(getStage(), new MsgButtonAction() {
                @Override
                public void performAction() {
                    performAdWatchLogic(ctx);
                }
            });
        }
    }

    @Override
    protected void onDisappear() {
        super.onDisappear();
        // Logged on each disappear with the final flag values, for example ad_started true and
        // reward_received false when the callback reported the ad as not shown.
        Analytics.logger().name("rewarded_ad_post_card")
                .param("ad_started", adStarted)
                .param("reward_received", rewardPlayer)
                .log();
    }
}
