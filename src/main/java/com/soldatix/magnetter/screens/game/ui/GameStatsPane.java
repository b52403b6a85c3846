/*
 * A right-aligned column of coins, coin rate, score, score rate and an ankh indicator. Each frame,
 * act polls the multipliers and the gold total and pushes them into the widgets. While on a stage,
 * ankh events start the ankh's appear and disappear animations.
 */
package com.soldatix.magnetter.screens.game.ui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.soldatix.common.NumberFormatter;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.scene2d.spine.SkeletonActor;
import com.soldatix.magnetter.common.scene2d.statswidgets.CoinsWidget;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.events.AnkhActivatedInfo;
import com.soldatix.magnetter.screens.game.events.AnkhUsedInfo;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;

class GameStatsPane extends Table implements EventHandler {
    private final GameContext ctx;
    private final ScoreWidget scoreWidget;
    private final CoinsWidget coinsWidget;
    private final AnkhIcon ankhIcon;
    private final RateLabel lblCoinRate;
    private final RateLabel lblScoreRate;

    public GameStatsPane(GameContext ctx, AssetManager assets) {
        this.ctx = ctx;

        scoreWidget = new ScoreWidget(ctx, assets);
        coinsWidget = new CoinsWidget(assets);
        // Coins come from act each frame instead of from events.
        coinsWidget.setUpdateFromEvent(false);
        ankhIcon = new AnkhIcon(assets);
        lblCoinRate = new RateLabel(assets);
        lblScoreRate = new RateLabel(assets);

        defaults().right();
        add(coinsWidget);
        row();
        // The negative top pad pulls each rate label up under its counter; padLeft insets it from
        // the left edge.
        add(lblCoinRate).padLeft(9).padTop(-3);
        row();
        add(scoreWidget).spaceTop(2);
        row();
        add(lblScoreRate).padLeft(9).padTop(-3);
        row();
        add(ankhIcon).right().spaceTop(4);
    }

    @Override
    protected void setStage(Stage stage) {
        super.setStage(stage);

        if (stage != null) {
            ctx.getEvents().addHandler(this, AnkhActivatedInfo.class, AnkhUsedInfo.class);
        } else {
            ctx.getEvents().removeHandler(this);
        }
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams eventParams) {
        if (eventInfo instanceof AnkhActivatedInfo) {
            ankhIcon.showAnkh();
        } else if (eventInfo instanceof AnkhUsedInfo) {
            ankhIcon.dismissAnkh();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // Polled every frame; RateLabel skips rebuilding text when the value is unchanged.
        lblCoinRate.setRate(ctx.getSessionData().getCoinMultiplier());
        lblScoreRate.setRate(ctx.getSessionData().getScoreMultiplier());

        // Shown gold is the game-logic gold plus the loot gathered this session, e.g. 120 + 30
        // shows 150.
        int currency = ctx.getGameLogic().getGoldAmount() + ctx.getSessionData().loot.getGoldAmount();
        coinsWidget.setCoins(currency, false);
    }

    public void resetState() {
        // This plays the disappear animation. The icon hides only when that animation fires its
        // "disappeared" event.
        ankhIcon.dismissAnkh();
    }

    private static class AnkhIcon extends SkeletonActor {
        public AnkhIcon(AssetManager assets) {
            super(assets.get("skeletons/ankh_indicator.json", SkeletonData.class));
            // Hidden until showAnkh.
            setVisible(false);

            getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void event(AnimationState.TrackEntry entry, Event event) {
                    if (event.getData().getName().equals("disappeared")) {
                        // Skeleton has completed the disappearing animation, so we can hide the actor.
                        setVisible(false);
                    }
                }
            });
        }

        public void showAnkh() {
            setVisible(true);

            // Clearing the tracks and resetting the pose makes appear start clean, even if a
            // disappear is still running.
            getAnimState().clearTracks();
            getSkeleton().setToSetupPose();

            AnimationState animState = getAnimState();
            animState.setAnimation(0, "appear", false);
            // Looping idle is queued to follow appear without delay.
            animState.addAnimation(0, "idle", true, 0f);
        }

        public void dismissAnkh() {
            getAnimState().setAnimation(0, "disappear", false);
        }
    }

    private static class RateLabel extends Label {
        public static final NumberFormatter RATE_FORMAT = new NumberFormatter(1);

        /**
         * -1 never equals a real rate, so the constructor's setRate(1) always builds the text.
         */
        private float rate = -1;

        public RateLabel(AssetManager assets) {
            super("", new LabelStyle(assets.get("fonts/counter6.fnt", BitmapFont.class), Color.WHITE));

            setRate(1);
        }

        public void setRate(float rate) {
            if (this.rate == rate) return;

            this.rate = rate;
            // For example, a rate of 1.5 shows a gold "x" followed by the formatted 1.5 in the
            // STATS_TEXT colour.
            setText("[#eeb62f]x[STATS_TEXT]" + RATE_FORMAT.format(rate));
        }
    }
}
