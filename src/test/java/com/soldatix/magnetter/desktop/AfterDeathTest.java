/*
 * Drives one shared running game through the end of runs and checks what follows a death: the
 * revive offer with its coin price and its ad, the post-run cards, the extra-coins ad card, and
 * how achievements are counted, stored and synced with the cloud services. Each step runs on the
 * render thread through game.call, and each wait polls a condition through game.waitFor. Tests
 * that play a run start it with startRun and close its cards at the end, because the next test
 * goes on in the same game. The launcher's ad service is replaced before the game starts, so one
 * test can switch ads off.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.BackButton;
import com.soldatix.magnetter.data.achievements.AchievementData;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.data.blueprints.Blueprints;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.external.achievements.AchievementsWrapper;
import com.soldatix.magnetter.external.ads.DummyAdService;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.ScoreSystem;
import com.soldatix.magnetter.shopmsg.ShopMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The end of a run: revival, the post-run cards, the extra-coins ad and the run's achievements. */
public class AfterDeathTest {
    /**
     * Shared by every test of the class, so the coins, revival counts and achievements left by one
     * test carry into the next, in whatever order JUnit runs them.
     */
    private static GameRunner game;
    /** The desktop's ad service, except that a test can make it have no ad ready. */
    private static final SwitchableAdService ads = new SwitchableAdService();

    @BeforeClass
    public static void startGame() throws Exception {
        // The game starts from preferences that mark the boost help as shown and count ten games
        // played.
        game = new GameRunner(playerPrefs("boostHelpShown", "true", "totalGames", "10"));
        // The launcher is made by GameRunner, so its ad service is swapped in place.
        java.lang.reflect.Field adService = DesktopLauncher.class.getDeclaredField("adService");
        // setAccessible lets reflection write the field whatever its declared access.
        adService.setAccessible(true);
        // This is set before game.start, so the swap is in place before the App is created.
        adService.set(game.resolver, ads);
        game.start(new AppParams());
        // The first load can be slow, so this wait allows a full minute.
        game.waitFor("the game screen", () -> screen() instanceof GameScreen, 60);
        // Revival is offered from the medium game complexity on.
        GameScreen easy = game.call(() -> {
            ownUpTo("game_complexity0");
            // The screen returned below is read right after the restart request, and the next wait
            // treats it as the old one until a different screen is current.
            gameScreen().restartGameScreen();
            return gameScreen();
        });
        game.waitFor("the restart", () -> screen() != easy, 30);
    }

    @AfterClass
    public static void stopGame() throws Exception {
        game.stop();
    }

    @Test
    public void heroRevivesForAnAdOrForCoinsAndShortOfCoinsTheShopOpens() throws Exception {
        startRun(game);
        game.call(() -> {
            // The account is emptied and the run gets 100 coins, so 100 in all falls short of the
            // price.
            logic().subGold(logic().getGoldAmount());
            gameScreen().getSessionData().loot.addGold(100);
            return null;
        });
        // The test expects 1000 for a death at 400: ceil(400 / 10) * 25 = 1000, the same rule as
        // the 305 case in the next test.
        die(game, 400);
        // The offer is found by its formatted text, so a change to the price or to the text key
        // makes this wait time out.
        String payLabel = I18n.get("cmn_revive_pay_coins", 1000);
        game.waitFor("the revive offer", () -> labelOwner(root(), payLabel) != null, 10);

        // 100 coins of the run are short of 1000: the shop opens over the offer.
        game.call(() -> click(labelOwner(root(), payLabel)));
        // The shop is a message in the message holder, and closing it through its back button
        // leaves the revive offer in place.
        game.waitFor("the shop", () -> find(msgHolder(), ShopMsg.class) != null, 10);
        game.call(() -> click(find(find(msgHolder(), ShopMsg.class), BackButton.class)));
        game.waitFor("the shop to close", () -> find(msgHolder(), ShopMsg.class) == null, 10);

        // The ad revives the hero.
        game.call(() -> click(labelOwner(root(), I18n.get("cmn_revive_watch_ad"))));
        // The revival is async, so the wait is on the session's revival counter rather than on the
        // click.
        game.waitFor("the revival", () -> gameScreen().getSessionData().getRevivalCounter() == 1, 20);
        assertEquals(StateManager.State.PLAY, game.call(UiSteps::state));

        // Next time coins pay: the run's coins first, then the account's.
        die(game, 400);
        // After one revival the price doubles, 1000 to 2000.
        String payTwiceLabel = I18n.get("cmn_revive_pay_coins", 2000);
        game.waitFor("the second revive offer", () -> labelOwner(root(), payTwiceLabel) != null, 10);
        // 2500 coins are added to the account and both balances are read in the same render call,
        // before paying.
        int[] coinsBefore = game.call(() -> {
            logic().addGold(2500);
            return new int[]{logic().getGoldAmount(), gameScreen().getSessionData().loot.getGoldAmount()};
        });
        // The click and the read share one render call, so the payment must be done by the time
        // the click returns.
        int[] coinsAfter = game.call(() -> {
            click(labelOwner(root(), payTwiceLabel));
            return new int[]{logic().getGoldAmount(), gameScreen().getSessionData().loot.getGoldAmount()};
        });
        // Example: account 2500, run 100; the run pays its 100, the account pays 1900 and ends at
        // 600, which is 2500 + 100 - 2000.
        assertEquals(0, coinsAfter[1]);
        assertEquals(coinsBefore[0] + coinsBefore[1] - 2000, coinsAfter[0]);
        game.waitFor("the second revival", () -> gameScreen().getSessionData().getRevivalCounter() == 2, 20);
        assertEquals(StateManager.State.PLAY, game.call(UiSteps::state));

        // A death at 100 is under the 300 that the next test finds needed for an offer, so the run
        // just ends and its cards can be closed.
        die(game, 100);
        closeAllCards(game);
    }

    @Test
    public void revivalPriceDoublesTheAdIsOfferedOnceAndLowFlightsGetNoOffer() throws Exception {
        startRun(game);
        // 305 is just over the 300 threshold of the medium complexity, so an offer is due.
        die(game, 305);
        // ceil(305 / 10) * 25 = 775, and an ad as the other way.
        game.waitFor("the revive offer", () -> labelOwner(root(), I18n.get("cmn_revive_pay_coins", 775)) != null, 10);
        // Taking the ad uses up this run's one ad revival.
        game.call(() -> click(labelOwner(root(), I18n.get("cmn_revive_watch_ad"))));
        game.waitFor("the revival", () -> gameScreen().getSessionData().getRevivalCounter() == 1, 20);

        die(game, 305);
        // The price doubles after a revival: 775 * 2 = 1550.
        game.waitFor("the doubled price", () -> labelOwner(root(), I18n.get("cmn_revive_pay_coins", 1550)) != null, 10);
        // The label is read once, right after the offer shows, so the ad way must be absent from
        // the start.
        assertNull(game.call(() -> labelOwner(root(), I18n.get("cmn_revive_watch_ad"))));
        // Touching beside the offer (once it takes touches) declines it, and the run ends.
        game.waitFor("the end of the run", () -> {
            // The click is repeated on each poll, because the offer only reacts once it takes
            // touches.
            Actor offer = find(root(), Actor.class, named("ReviveMsg"));
            if (offer != null) click(offer);
            return state() == StateManager.State.DEATH;
        }, 10);
        closeAllCards(game);

        // Below 300 on the medium complexity the run just ends.
        startRun(game);
        // The state is read at once after the death, with no wait, so the run must already be in
        // DEATH when die returns.
        die(game, 299);
        assertEquals(StateManager.State.DEATH, game.call(UiSteps::state));
        assertNull(game.call(() -> find(root(), Actor.class, named("ReviveMsg"))));
        closeAllCards(game);
    }

    @Test
    public void runEndsWithItsCardsAndTheNextRunHasTheHeroChosenOnItsCard() throws Exception {
        // The first run's screen is kept, to show below that the next run gets a new screen.
        GameScreen first = startRun(game);
        HeroBlueprint blueprint = game.call(() -> {
            // The score is set 500 above the high score, so the run ends with a new best and the
            // high-score card comes first.
            gameScreen().getEngine().getSystem(ScoreSystem.class).addScore(logic().getHighScore() + 500);
            // A chest of the run holds the next hero.
            Blueprints blueprints = logic().getBlueprints();
            HeroBlueprint bp = blueprints.nextHeroBlueprint();
            // Its hero type is what the hero card's select button must pick, as checked after the
            // cards.
            blueprints.applyHeroBlueprint(bp, true);
            return bp;
        });
        // 150 high, with the score: the first daily quests (fly 100, score 200) are done.
        die(game, 150);
        // The run's score is read after the death, as the value the high score must now hold.
        int newHighScore = game.call(() -> gameScreen().getSessionData().getScore());

        // Cards are passed until the hero card, whose select button is clicked before the rest are
        // collected up to the total overview.
        List<String> cards = cardsUpTo(game, "HeroPostCard");
        game.call(() -> click(labelOwner(currentCard(), I18n.get("cmn_select_hero"))));
        cards.addAll(cardsUpTo(game, "TotalOverviewPostCard"));
        // Only the first three names are pinned; later cards may vary.
        assertEquals(Arrays.asList("HighScorePostCard", "HeroPostCard", "QuestCompletedPostCard"), cards.subList(0, 3));
        assertEquals(newHighScore, (int) game.call(() -> logic().getHighScore()));
        assertEquals(blueprint.heroType, game.call(() -> logic().getSelectedHeroType()));
        // Choosing a hero on its card also leaves random mode.
        assertFalse(game.call(() -> logic().isRandomMode()));

        closeAllCards(game);
        GameScreen next = startRun(game);
        // Compared by identity: a new run builds a new GameScreen.
        assertTrue(next != first);
        // The hero entity's own component must carry the chosen type, not only the stored
        // selection.
        assertEquals(blueprint.heroType, game.call(() -> Mappers.HERO.get(next.getHero()).heroInfo.getHeroType()));
        die(game, 100);
        closeAllCards(game);
    }

    @Test
    public void extraCoinsCardPaysForAnAdAndOffersARetryWhenNoAdIsReady() throws Exception {
        // The offer comes after some runs without one, for a run of 75 coins or more.
        String card;
        // There is no fixed number of runs before the offer, so runs repeat until the extra-coins
        // card is the last one collected.
        do {
            startRun(game);
            game.call(() -> {
                // Each run gets 150 coins, over the 75 that the offer needs.
                gameScreen().getSessionData().loot.addGold(150);
                return null;
            });
            die(game, 150);
            List<String> cards = cardsUpTo(game, "ExtraCoinsForRewaredAdPostCard", "TotalOverviewPostCard");
            card = cards.get(cards.size() - 1);
            // A run without the offer has its cards closed before the next try; the run with it
            // keeps its card open for the steps below.
            if (!card.equals("ExtraCoinsForRewaredAdPostCard")) closeAllCards(game);
        } while (!card.equals("ExtraCoinsForRewaredAdPostCard"));

        // With no ad ready, the card's button opens the retry dialog instead of an ad.
        ads.ready = false;
        game.call(() -> click(find(currentCard(), Button.class)));
        game.waitFor("the retry dialog", () -> msgHolder().hasChildren(), 10);
        // Ads are ready again before the retry, so the retry shows the ad and pays.
        ads.ready = true;
        // The account is read after the run has ended, so the reward is the only change the
        // assertion below expects.
        int gold = game.call(() -> logic().getGoldAmount());
        // Its buttons: cancel, then retry.
        game.call(() -> click(last(msgHolder(), Button.class)));
        // The reward card comes after the ad, so the wait allows 20 s.
        game.waitFor("the coin reward card", () -> currentCard() != null && currentCard().getClass().getSimpleName().equals("CoinRewardPostCard"), 20);
        // The run's 150 coins are stepped up to 200.
        assertEquals(gold + 200, (int) game.call(() -> logic().getGoldAmount()));
        closeAllCards(game);
    }

    @Test
    public void achievementsOfARunAreCountedSavedAndSentToTheCloud() throws Exception {
        // The resolver's cloud services are LocalCloudServices here, which the test also reads
        // from as the remote side.
        LocalCloudServices cloud = (LocalCloudServices) game.resolver.getCloudServices();
        game.call(() -> {
            App.inst().getCloudServicesWrapper().login();
            return null;
        });
        // Sign-in is async, so the test waits until the cloud services report it.
        game.waitFor("the sign-in", cloud::isSignedIn, 10);
        // Progress is read before the run, since earlier tests may have added to it.
        int before = game.call(() -> achievements().getAchievement(AchievementInfo.USE_BOOSTS.getId()).getCurrentAmount());

        // The free boost of the day is switched on in the hub and used by the run.
        game.waitFor("the hub", () -> hub() != null, 60);
        // The boost is switched on before the run starts, so the run counts one boost used.
        game.call(() -> click(freeBoostButton()));
        startRun(game);
        die(game, 100);
        game.waitFor("the end of the run", () -> state() == StateManager.State.DEATH, 10);

        // The same count must show in three places: the live wrapper, the cloud and the
        // achievements.xml preferences.
        assertEquals(before + 1, (int) game.call(() -> achievements().getAchievement(AchievementInfo.USE_BOOSTS.getId()).getCurrentAmount()));
        assertEquals(before + 1, remoteAmount(cloud, AchievementInfo.USE_BOOSTS));
        // Each achievement is stored under "ach_" plus its id.
        String saved = game.call(() -> Gdx.app.getPreferences("achievements.xml").getString("ach_" + AchievementInfo.USE_BOOSTS.getId()));
        // The saved entry is matched by the count appearing in its text, not by its exact form.
        assertTrue(saved, saved.contains(String.valueOf(before + 1)));
        closeAllCards(game);
    }

    @Test
    public void achievementsCompleteAtTheirTargetAndSyncKeepsTheLargerProgress() throws Exception {
        LocalCloudServices cloud = (LocalCloudServices) game.resolver.getCloudServices();
        game.call(() -> {
            // Signing out first makes every step below local only, until the login at the end.
            App.inst().getCloudServicesWrapper().logout();
            AchievementsWrapper wrapper = achievements();
            // Earned while signed out: kept on the device only.
            wrapper.increment(AchievementInfo.EXPLODE_BARRELS, 20);
            wrapper.unlock(AchievementInfo.OWN_PROGRESS_TREE);
            assertFalse(wrapper.getAchievement(AchievementInfo.EXPLODE_BARRELS.getId()).isCompleted());
            // Reaching the target of 25 completes it; later steps change nothing.
            wrapper.increment(AchievementInfo.EXPLODE_BARRELS, 10);
            wrapper.increment(AchievementInfo.EXPLODE_BARRELS, 10);
            AchievementData barrels = wrapper.getAchievement(AchievementInfo.EXPLODE_BARRELS.getId());
            assertTrue(barrels.isCompleted());
            assertEquals(30, barrels.getCurrentAmount());
            // Local progress of 5 is kept here, to be compared after the sync with the cloud's 2.
            wrapper.increment(AchievementInfo.OPEN_RARE_CHESTS, 5);
            App.inst().getCloudServicesWrapper().login();
            return null;
        });
        game.waitFor("the sign-in", cloud::isSignedIn, 10);
        game.call(() -> {
            // Progress made on another device.
            cloud.incrementAchievement(AchievementInfo.JUGGLE_ITEMS.getId(), 40, 40f);
            cloud.incrementAchievement(AchievementInfo.OPEN_RARE_CHESTS.getId(), 2, 13f);
            achievements().syncRemote();
            return null;
        });
        // The sync is async; the cloud's 40 showing locally marks it done.
        game.waitFor("the sync", () -> achievements().getAchievement(AchievementInfo.JUGGLE_ITEMS.getId()).getCurrentAmount() == 40, 10);
        // The device's 5 is larger than the cloud's 2, so the cloud now holds 5.
        assertEquals(5, remoteAmount(cloud, AchievementInfo.OPEN_RARE_CHESTS));
        // Progress made while signed out is pushed up with its completed state.
        assertEquals(30, remoteAmount(cloud, AchievementInfo.EXPLODE_BARRELS));
        assertTrue(remote(cloud, AchievementInfo.EXPLODE_BARRELS).completed);
        assertTrue(remote(cloud, AchievementInfo.OWN_PROGRESS_TREE).completed);
    }

    private static AchievementsWrapper achievements() {
        // The wrapper is reached through App each time, so the current one is used after any login
        // or logout.
        return App.inst().getCloudServicesWrapper().getAchievementsWrapper();
    }

    /** The achievement as the cloud reports it. */
    private static AchievementSyncInfo remote(LocalCloudServices cloud, AchievementInfo info) throws Exception {
        // The cloud answers through a callback, so the result is held here and polled until it is
        // set.
        AtomicReference<Array<AchievementSyncInfo>> loaded = new AtomicReference<>();
        game.call(() -> {
            cloud.loadAchievements(loaded::set);
            return null;
        });
        game.waitFor("the cloud's achievements", () -> loaded.get() != null, 10);
        // The first entry whose id matches is returned; none matching fails the test.
        for (AchievementSyncInfo remote : loaded.get()) {
            if (remote.id.equals(info.getId())) return remote;
        }
        throw new AssertionError("The cloud has no " + info.getId());
    }

    private static int remoteAmount(LocalCloudServices cloud, AchievementInfo info) throws Exception {
        return remote(cloud, info).amount;
    }

    /** DummyAdService, but with no ad ready while ready is false. */
    private static class SwitchableAdService extends DummyAdService {
        /**
         * Written on the test thread and read on the render thread, hence volatile.
         */
        volatile boolean ready = true;

        @Override
        public boolean isRewardedAdReady() {
            // An ad counts as ready only when this switch and the base service both say so.
            return ready && super.isRewardedAdReady();
        }
    }
}
