/*
 * Handles the hero's death. On entry it may spawn an explosion at the hero, puts the hero body on
 * the dead-hero collision mask, requests a time factor of zero, switches the camera to close-up
 * and then settles the run. In a tutorial run it only logs the failed stage and dispatches
 * FinishDeathStateInfo itself one second later. Otherwise it commits loot and score, saves locally
 * and to the cloud, queues post-cards, logs analytics and asks for the cards to be shown. The
 * FinishDeathStateInfo handler, registered on entry and removed on exit, fades in the black-hole
 * effect and then restarts the game screen.
 */
package com.soldatix.magnetter.screens.game.gamestate;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventInfo;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.blueprints.SpellBlueprint;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.external.Analytics;
import com.soldatix.magnetter.external.ads.InterAdPlacement;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.box2d.Box2dUtil;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.scoreshare.ShareImageData;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.events.BlackHoleEffectInfo;
import com.soldatix.magnetter.screens.game.events.CameraFollowModeInfo;
import com.soldatix.magnetter.screens.game.events.FinishDeathStateInfo;
import com.soldatix.magnetter.screens.game.events.PostCardEventInfo;
import com.soldatix.magnetter.screens.game.session.SessionData;
import com.soldatix.magnetter.screens.game.systems.CameraFollowHeroSystem;
import com.soldatix.magnetter.screens.game.systems.PlatformGenerationSystem;
import com.github.czyzby.kiwi.util.common.Strings;

/**
 * One instance is created with the StateManager.State.DEATH constant, so the same object serves
 * every death and gets its context through setContext.
 */
class DeathState extends StateHandler implements EventHandler {
    private static final String TAG = "DeathState";

    @Override
    protected void onStateBegin(StateManager.State state) {
        // IntroState clears this flag at the start of every intro, so the explosion happens only
        // when something sets it during the run.
        if (ctx.getSessionData().needDeathExplosion()) {
            makeDeathExplosion();
        }
        // From here on the hero's physics body collides according to the DEAD_HERO mask.
        turnOffHeroCollision();

        // Adding handler to process post-cards logic.
        ctx.getEvents().addHandler(this, FinishDeathStateInfo.class);

        // Stop time.
        ctx.getTimeManager().changeTimeFactor(0f, 2f);
        CameraFollowModeInfo.dispatch(ctx, CameraFollowHeroSystem.Mode.CLOSE_UP);

        // The method is static and takes ctx explicitly, so the scheduled runnables below capture
        // ctx directly rather than this handler.
        processGameStateAndCards(ctx);
    }

    @Override
    protected void onStateEnd() {
        // Without this, a later FinishDeathStateInfo would still reach this handler, and the next
        // death would register it again.
        ctx.getEvents().removeHandler(this);
    }

    private void makeDeathExplosion() {
        // The explosion is placed at the hero's current spatial position.
        SpatialComponent spatial = Mappers.SPATIAL.get(ctx.getHero());
        ctx.getUtils().explosionUtil.makeExplosion(spatial.x, spatial.y, 0.6f);
    }

    private void turnOffHeroCollision() {
        Box2dUtil.setMask(Mappers.PHYSICS.get(ctx.getHero()).body, Masks.DEAD_HERO);
    }

    /**
     * Process game progress and show available following cards.
     */
    private static void processGameStateAndCards(final GameContext ctx) {
        SessionData sessionData = ctx.getSessionData();

        if (sessionData.isTutorial()) {
            // The tutorial's last part index is reported as the failed stage.
            final int stageIndex = sessionData.getTutorialData().lastPartIndex;
            Analytics.logger()
                    .name("tutorial_stage_fail").param("stage_index", stageIndex)
                    .log();

            // The tutorial path skips scoring, saving and cards; the event posted here reaches
            // this state's own handler, which goes straight to the fade-in and restart.
            ctx.getUtils().independentScheduler.post(1f, new Runnable() {
                @Override
                public void run() {
                    ctx.getEvents().dispatchEvent(new FinishDeathStateInfo());
                }
            });
            return;
        }

        final int sessionScore = sessionData.getScore();

        GameLogic gameLogic = ctx.getGameLogic();
        // The gold amount is read before the loot is added and reset, because the ad offer and the
        // analytics below still need this run's value after the reset.
        final int sessionCoinLootAmount = sessionData.loot.getGoldAmount();
        // Accumulate session loot and progress
        gameLogic.addSessionLoot(sessionData.loot);
        sessionData.loot.reset();
        // The boolean result decides whether a new-high-score card is posted.
        boolean newRecord = gameLogic.gameOver(sessionScore);

        Blueprints bpModel = gameLogic.getBlueprints();
        // IntroState clears the opened blueprints when a run starts, so these lists hold only what
        // this run unlocked.
        Array<HeroBlueprint> heroBlueprints = bpModel.getHeroBlueprintsOpenedInGame();
        Array<SpellBlueprint> spellBlueprints = bpModel.getSpellBlueprintsOpenedInGame();

        // The generator is looked up one unit above the hero's y; an empty result is logged as
        // "_unknown".
        String levelGeneratorName = ctx.getEngine().getSystem(PlatformGenerationSystem.class)
                .tryFindGeneratorName(Mappers.SPATIAL.get(ctx.getHero()).y + 1f);
        if (Strings.isEmpty(levelGeneratorName)) {
            levelGeneratorName = "_unknown";
        }

        // Local data save
        final App app = App.inst();
        // Both saves happen before any card is dispatched, so the committed loot and score are
        // stored even if the cards are never finished.
        app.saveGameStateLocal();

        // Storing game state in the cloud.
        app.getCloudServicesWrapper().save();

        // Adding cards
        if (newRecord) {
            // Cards are queued in this order: high score, each new hero, each new spell, completed
            // quests, coin ad offer, cloud login, and finally the delayed overview.
            PostCardEventInfo.newHighScore(sessionScore).dispatch(ctx);
        }
        for (HeroBlueprint bp : heroBlueprints) {
            PostCardEventInfo.newHero(bp).dispatch(ctx);
        }
        for (SpellBlueprint bp : spellBlueprints) {
            PostCardEventInfo.newSpell(bp).dispatch(ctx);
        }
        for (BaseQuest quest : app.getDataProvider().getQuestService().getQuests()) {
            // Every quest that currently reports itself completed gets a card.
            if (!quest.isCompleted()) continue;

            PostCardEventInfo.questCompleted(quest).dispatch(ctx);
        }
        // The extra-coins card needs all three: a rewarded ad ready, game logic approving for this
        // run's coins and height, and no revive ad shown this run; rewardedAdOffered then records
        // the offer.
        if (App.inst().getAdHelper().isRewardedAdReady()
                && gameLogic.shouldOfferExtraCoinsForRwdAd(sessionCoinLootAmount, sessionData.getHeight())
                && !sessionData.isReviveAdShown())
        {
            PostCardEventInfo.extraCoinsForRwdAd(gameLogic.evalAdRewardAmount(sessionCoinLootAmount)).dispatch(ctx);
            gameLogic.rewardedAdOffered();
        }
        if (app.getCloudServicesWrapper().canOfferLoginToServices()) {
            PostCardEventInfo.cloudServices().dispatch(ctx);
        }

        // Post the final overview card after a short random delay.
        ctx.getUtils().independentScheduler.post(MathUtils.random(0.2f, 0.5f), new Runnable() {
            @Override
            public void run() {
                Pixmap pixmap = captureShareImage(ctx);
                if (pixmap != null) {
                    PostCardEventInfo.totalOverview(pixmap).dispatch(ctx);
                } else {
                    Gdx.app.error(TAG, "Couldn't capture a screenshot for the final overview card. Skipped.");
                }
            }
        });

        // This receives the coin amount saved before the loot reset.
        logRunResult(ctx, sessionCoinLootAmount, levelGeneratorName);

        // Showing all the posted cards above!
        PostCardEventInfo.showCards(ctx, 1f);
    }

    /**
     * Logs analytics event that represents result of the run session.
     */
    private static void logRunResult(GameContext ctx, int coinLootAmount, String levelGeneratorName) {
        GameLogic gameLogic = ctx.getGameLogic();
        SessionData sessionData = ctx.getSessionData();
        // Everything except coins and the generator name is read again from session data and game
        // logic at logging time, after gameOver has run.
        Analytics.logger()
                .name("run_result")
                .param("run_number", sessionData.getRunNumber())
                .param("run_duration", sessionData.getFlightDuration())
                .param("score", sessionData.getScore())
                .param("score_mul", sessionData.getScoreMultiplier())
                .param("coins", coinLootAmount)
                .param("coin_mul", sessionData.getCoinMultiplier())
                .param("height", sessionData.getHeight())
                .param("hero", gameLogic.getSelectedHeroType().key)
                .param("random_mode", gameLogic.isRandomMode())
                .param("difficulty", gameLogic.getGameComplexity().name())
                .param("unlocked_progress_items", gameLogic.getProgressModel().evalUnlockedItemCount())
                .param("level_generator", levelGeneratorName)
                .log();
    }

    /**
     * Process final action after {@link FinishDeathStateInfo} event.
     */
    private void onPostCardsFinished() {
        // The restart runs only after the fade-in completes, because it sits inside the effect's
        // completion runnable.
        BlackHoleEffectInfo.dispatch(ctx, BlackHoleEffectInfo.Type.FADE_IN, new Runnable() {
            @Override
            public void run() {
                // An interstitial is attempted only once the total games played reaches the
                // configured minimum run count; the restart follows whether or not an ad is shown.
                if (ctx.getGameLogic().getTotalGamesPlayed() >= App.inst().getGameConfig().adConfig.interMinRunCount) {
                    App.inst().getAdHelper().tryShowInterAd(InterAdPlacement.RUN_DEATH_AFTER_CARDS);
                }
                // Restart game screen
                Gdx.app.postRunnable(ctx::restartGameScreen);
            }
        });
    }

    @Override
    public void handle(EventInfo eventInfo, EventParams params) {
        // Only FinishDeathStateInfo is registered for this handler, and the check keeps any other
        // event from triggering the restart.
        if (eventInfo instanceof FinishDeathStateInfo) {
            onPostCardsFinished();
        }
    }

    private static Pixmap captureShareImage(GameContext ctx) {
        ShareImageData imageData = new ShareImageData();
        // Height is rounded to the nearest integer while flight duration is truncated by the int
        // cast, so for example 12.6 seconds is shown as 12.
        imageData.height = Math.round(ctx.getSessionData().getHeight());
        imageData.score = ctx.getSessionData().getScore();
        imageData.time = (int) ctx.getSessionData().getFlightDuration();
        imageData.highScore = ctx.getGameLogic().getHighScore();

        return ctx.getUtils().scoreShareCaptureUtil.capture(ctx, imageData);
    }
}
