/*
 * Checks that game data outlives a restart by launching the desktop game twice on one preferences
 * directory. In the first launch it buys a progress item, turns the sound off, switches on the
 * free boost, then plays a run that adds coins and score and opens a hero. After that run ends it
 * records the kept values and signs in. The second launch must load the same values and send the
 * offline achievement progress to the local cloud. A second test checks that a legacy profile with
 * zero coins still loads its high score.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.systems.ScoreSystem;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class KeptAcrossLaunchesTest {

    @Test
    public void coinsHighScoreHeroesProgressSettingsAndAchievementsAreKeptForTheNextLaunch() throws Exception {
        // Both launches get this same directory, so the second one reads whatever the first wrote
        // there.
        String prefs = playerPrefs("boostHelpShown", "true", "totalGames", "10");
        GameRunner first = new GameRunner(prefs).start(new AppParams());
        Object[] kept;
        HeroBlueprint hero;
        try {
            first.waitFor("the hub", () -> hub() != null, 60);
            first.call(() -> {
                // A progress item is bought, the sound is switched off in the hub and the free
                // boost of the day is switched on.
                ownUpTo("game_complexity0");
                click(find(SettingButtons.class).getChild(1));
                return click(freeBoostButton());
            });
            startRun(first);
            hero = first.call(() -> {
                gameScreen().getSessionData().loot.addGold(300);
                gameScreen().getEngine().getSystem(ScoreSystem.class).addScore(700);
                // The blueprint is returned out of the call because keptData needs its heroType
                // again, in the second launch too.
                HeroBlueprint bp = logic().getBlueprints().nextHeroBlueprint();
                logic().getBlueprints().applyHeroBlueprint(bp, true);
                return bp;
            });
            die(first, 150);
            // Read after the run has ended, so these are the values the game holds once the run is
            // over.
            kept = first.call(() -> keptData(hero));
            assertEquals(HeroInfo.HeroState.OPENED, kept[2]);
            // Index 3 is the USE_BOOSTS amount: one run with the free boost switched on gives 1.
            assertEquals(1, kept[3]);
            // Signing in now makes the next launch sign in by itself.
            first.call(() -> {
                App.inst().getCloudServicesWrapper().login();
                return null;
            });
            first.waitFor("the sign-in", () -> first.resolver.getCloudServices().isSignedIn(), 10);
        } finally {
            first.stop();
        }

        GameRunner next = new GameRunner(prefs).start(new AppParams());
        try {
            next.waitFor("the game screen", () -> screen() instanceof GameScreen, 60);
            Object[] loaded = next.call(() -> keptData(hero));
            // Each index is compared on its own, so a failure names the value that was not kept.
            assertEquals(kept[0], loaded[0]);
            assertEquals(kept[1], loaded[1]);
            assertEquals(kept[2], loaded[2]);
            assertEquals(kept[3], loaded[3]);
            assertEquals(ProgressModel.Item.State.OWN, next.call(() -> logic().getProgressModel().findItemByKey("game_complexity0").state));
            assertFalse(next.call(() -> logic().getSettings().isSoundOn()));

            // The launch signed in and sent the achievement made while signed out.
            LocalCloudServices cloud = (LocalCloudServices) next.resolver.getCloudServices();
            // loadAchievements answers through a callback, so its result goes into a holder that
            // the polling lambda can read on a later pass.
            AtomicReference<Array<AchievementSyncInfo>> remote = new AtomicReference<>();
            next.waitFor("the achievement in the cloud", () -> {
                // Sent only once the cloud reports an amount of 1, the same amount the first
                // launch counted while signed out.
                boolean sent = remote.get() != null && amountOf(remote.get()) == 1;
                // A load is only asked for while the check has not yet passed and the sign-in is
                // done, and its answer is checked on a later poll.
                if (!sent && cloud.isSignedIn()) cloud.loadAchievements(remote::set);
                return sent;
            }, 30);
        } finally {
            next.stop();
        }
    }

    // A profile kept in the older storage with no coins left still counts as saved data.
    @Test
    public void aLegacyProfileWithNoCoinsKeepsItsHighScore() throws Exception {
        // The old-format keys give zero coins and a high score of 500.
        GameRunner game = new GameRunner(playerPrefs("gold", "0", "high_score", "500")).start(new AppParams());
        try {
            game.waitFor("the hub", () -> hub() != null, 60);
            assertEquals(500, (int) game.call(() -> logic().getHighScore()));
        } finally {
            game.stop();
        }
    }

    /**
     * Returns -1 when the list has no USE_BOOSTS entry, so a missing entry never counts as the
     * expected 1.
     */
    private static int amountOf(Array<AchievementSyncInfo> remote) {
        for (AchievementSyncInfo info : remote) {
            if (info.id.equals(AchievementInfo.USE_BOOSTS.getId())) return info.amount;
        }
        return -1;
    }

    /** Coins, high score, the hero's state and the progress of an achievement. */
    private static Object[] keptData(HeroBlueprint hero) {
        // Array positions are fixed: 0 coins, 1 high score, 2 the hero's state, 3 the USE_BOOSTS
        // amount. Callers read them by index.
        return new Object[]{logic().getGoldAmount(), logic().getHighScore(), logic().getHeroInfo(hero.heroType).getHeroState(), achievementAmount()};
    }

    private static int achievementAmount() {
        return App.inst().getCloudServicesWrapper().getAchievementsWrapper()
                .getAchievement(AchievementInfo.USE_BOOSTS.getId()).getCurrentAmount();
    }
}
