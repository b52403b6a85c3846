package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.GameConfig;
import com.soldatix.magnetter.data.quests.BaseQuest;
import com.soldatix.magnetter.external.ScoreShareHandlerUtil;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.ScoreSystem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs at the end of a run (given up from the pause menu): the completed quest's reward, the
 * high-score card's leaderboard, the cloud sign-in card and the result image share; and the
 * store review asked for at the hub after some runs.
 */
public class RunEndJobsTest {
    private static GameRunner game;

    @BeforeClass
    public static void start() throws Exception {
        game = new GameRunner(GameRunner.newPrefsDir()).start(debugParams("menu"));
        recordLogWhenLoaded(game);
    }

    @AfterClass
    public static void stop() throws Exception {
        if (game != null) game.stop();
    }

    // A quest completed in the run pays its coins when its card comes.
    @Test
    public void completedQuestPaysItsRewardOnItsCard() throws Exception {
        BaseQuest quest = game.call(() -> logic().getQuestService().getQuests().first());
        playAndGiveUp(() -> quest.onCompleted());
        int gold = game.call(() -> logic().getGoldAmount());
        cardsUpTo(game, "QuestCompletedPostCard");
        assertEquals(gold + quest.getReward(), (int) game.call(() -> logic().getGoldAmount()));
        assertFalse(game.call(() -> logic().getQuestService().getQuests().contains(quest, true)));
        closeAllCards(game);
    }

    // A new high score is submitted on save; its card opens the leaderboard.
    @Test
    public void highScoreIsSubmittedAndItsCardOpensTheLeaderboard() throws Exception {
        game.call(() -> {
            App.inst().getCloudServicesWrapper().login();
            while (logic().getTotalGamesPlayed() < 6) logic().gameOver(0);
            return null;
        });
        game.waitFor("the sign-in", () -> App.inst().getCloudServicesWrapper().isSignedIn(), 20);
        int score = game.call(() -> logic().getHighScore()) + 500;
        playAndGiveUp(() -> gameScreen().getEngine().getSystem(ScoreSystem.class).addScore(500));
        assertEquals(score, (int) game.call(() -> logic().getHighScore()));
        game.waitFor("the submitted score", () -> ((LocalCloudServices) game.resolver.getCloudServices()).getBestScore() == score, 20);

        cardsUpTo(game, "HighScorePostCard");
        log.clear();
        clickWhenShown(game, "the leaderboard button", () -> find(currentCard(), Button.class));
        assertTrue(log.contains("LocalCloudServices: Leaderboard: best score " + score));
        closeAllCards(game);
    }

    // Signed out, the end of the 2nd run offers the sign-in, then every 5th run.
    @Test
    public void cloudSignInIsOfferedAfterTwoRunsThenEveryFive() throws Exception {
        game.call(() -> {
            App.inst().getCloudServicesWrapper().logout();
            // The run about to end is the one that gets the offer.
            while (!offerDueAt(logic().getTotalGamesPlayed() + 1)) logic().gameOver(0);
            return null;
        });
        playAndGiveUp(() -> { });
        cardsUpTo(game, "CloudServicesPostCard");
        clickWhenShown(game, "connect", () -> find(currentCard(), Button.class));
        game.waitFor("the sign-in", () -> App.inst().getCloudServicesWrapper().isSignedIn(), 20);
        assertTrue(game.call(LocalGameDataStorage::isCloudServicesEstablished));
        closeAllCards(game);
    }

    // The overview card's share button writes the run's image and hands it on to share.
    @Test
    public void overviewCardSharesTheResultImage() throws Exception {
        FileHandle image = game.call(ScoreShareHandlerUtil::getLocalFileHandle);
        game.call(image::delete);
        try {
            playAndGiveUp(() -> { });
            cardsUpTo(game, "TotalOverviewPostCard");
            clickWhenShown(game, "share", () -> find(currentCard(), Button.class));
            assertTrue(image.exists());
            Pixmap pixmap = game.call(() -> new Pixmap(image));
            assertTrue(pixmap.getWidth() > 0 && pixmap.getHeight() > 0);
            game.call(() -> { pixmap.dispose(); return null; });
            closeAllCards(game);
        } finally {
            // Local files of the desktop start live in the working directory.
            game.call(() -> {
                image.delete();
                if (image.parent().list().length == 0) image.parent().delete();
                if (image.parent().parent().list().length == 0) image.parent().parent().delete();
                return null;
            });
        }
    }

    // After 6 runs with 2 items the hub asks for a store review, and once more later.
    // (Here, where no other test owns progress items, so no earlier hub has asked.)
    @Test
    public void rateUsAsksForAStoreReviewAfterSixRunsThenOnceMore() throws Exception {
        open(game, () -> {
            own("coins_generation0");
            own("dynamite_barrel0");
            while (logic().getTotalGamesPlayed() < 6) logic().gameOver(0);
            log.clear();
            return show(new GameScreen());
        });
        game.waitFor("the review offer", () -> log.contains("DummyStoreReviewHandler: showStoreReviewOffer()"), 30);
        assertTrue(game.call(LocalGameDataStorage::isFirstRateUsProposed));

        // One run later the second offer is not made yet: it waits for rateUsSecondExtraRuns more.
        open(game, () -> {
            logic().gameOver(0);
            return show(new GameScreen());
        });
        game.waitFor("the hub", () -> hub() != null, 30);
        assertFalse(game.call(LocalGameDataStorage::isSecondRateUsProposed));

        open(game, () -> {
            GameConfig config = App.inst().getGameConfig();
            while (logic().getTotalGamesPlayed() < config.rateUsFirstMinRuns + config.rateUsSecondExtraRuns) logic().gameOver(0);
            log.clear();
            return show(new GameScreen());
        });
        game.waitFor("the second offer", () -> log.contains("DummyStoreReviewHandler: showStoreReviewOffer()"), 30);
        assertTrue(game.call(LocalGameDataStorage::isSecondRateUsProposed));
    }

    /** First offer at 2 runs (or the first run end after), later ones at 7, 12, 17... */
    static boolean offerDueAt(int games) {
        if (!LocalGameDataStorage.isFirstLoginProposed()) return games >= 2;
        return games > 2 && (games - 2) % 5 == 0;
    }

    /** Starts a run from a fresh hub, runs the action in it and gives up through the pause menu. */
    static void playAndGiveUp(Runnable duringRun) throws Exception {
        open(game, () -> {
            // No coins: no "you can afford" prompt over the hub.
            logic().getGameData().setGold(0);
            App.inst().getScreenManager().getBundle().remove("new_item_owned");
            return show(new GameScreen());
        });
        startRun(game);
        game.call(() -> {
            duringRun.run();
            return input().keyDown(Input.Keys.ESCAPE);
        });
        String quit = game.call(() -> I18n.get("cmn_pause_menu_quit"));
        clickWhenShown(game, "quit", () -> find(TextButton.class, b -> b.getText().toString().equals(quit)));
        game.waitFor("the end of the run", () -> state() == StateManager.State.DEATH, 20);
    }
}
