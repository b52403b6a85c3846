package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.RunSteps.find;
import static com.soldatix.magnetter.desktop.RunSteps.labelOwner;
import static com.soldatix.magnetter.desktop.RunSteps.logic;
import static com.soldatix.magnetter.desktop.RunSteps.screen;
import static com.soldatix.magnetter.desktop.RunSteps.state;
import static com.soldatix.magnetter.desktop.RunSteps.uiRoot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.SettingButtons;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.data.achievements.AchievementInfo;
import com.soldatix.magnetter.data.blueprints.HeroBlueprint;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.external.achievements.AchievementSyncInfo;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.ScoreSystem;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicReference;

public class KeptAcrossLaunchesTest {

    @Test
    public void coinsHighScoreHeroesProgressSettingsAndAchievementsAreKeptForTheNextLaunch() throws Exception {
        String prefs = RunSteps.seasonedPlayerPrefs(10);
        GameRunner first = new GameRunner(prefs).start(new AppParams());
        RunSteps run = new RunSteps(first);
        Object[] kept;
        HeroBlueprint hero;
        try {
            first.waitFor("the hub", () -> App.inst().getScreenManager().getCurrentScreen() instanceof GameScreen
                    && state() == StateManager.State.INTRO, 60);
            first.call(() -> {
                // A progress item is bought, the sound is switched off in the hub and the free
                // boost of the day is switched on.
                RunSteps.own("game_complexity0");
                SettingButtons settings = find(uiRoot(), SettingButtons.class);
                Scene2dUtils.simulateClick(settings.getChild(1));
                Group free = (Group) labelOwner(uiRoot(), I18n.get("cmn_boost_free"));
                Scene2dUtils.simulateClick(find(free, a -> a.getClass().getSimpleName().equals("SkelBoostButton")));
                return null;
            });
            run.startRun();
            hero = first.call(() -> {
                screen().getSessionData().loot.addGold(300);
                screen().getEngine().getSystem(ScoreSystem.class).addScore(700);
                HeroBlueprint bp = logic().getBlueprints().nextHeroBlueprint();
                logic().getBlueprints().applyHeroBlueprint(bp, true);
                return bp;
            });
            run.die(150);
            kept = first.call(() -> new Object[]{
                    logic().getGoldAmount(),
                    logic().getHighScore(),
                    logic().getHeroInfo(hero.heroType).getHeroState(),
                    achievementAmount()
            });
            assertEquals(HeroInfo.HeroState.OPENED, kept[2]);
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
            next.waitFor("the game screen", () -> App.inst().getScreenManager().getCurrentScreen() instanceof GameScreen, 60);
            Object[] loaded = next.call(() -> new Object[]{
                    logic().getGoldAmount(),
                    logic().getHighScore(),
                    logic().getHeroInfo(hero.heroType).getHeroState(),
                    achievementAmount()
            });
            assertEquals(kept[0], loaded[0]);
            assertEquals(kept[1], loaded[1]);
            assertEquals(kept[2], loaded[2]);
            assertEquals(kept[3], loaded[3]);
            assertEquals(ProgressModel.Item.State.OWN, next.call(() -> logic().getProgressModel().findItemByKey("game_complexity0").state));
            assertFalse(next.call(() -> logic().getSettings().isSoundOn()));

            // The launch signed in and sent the achievement made while signed out.
            LocalCloudServices cloud = (LocalCloudServices) next.resolver.getCloudServices();
            AtomicReference<Array<AchievementSyncInfo>> remote = new AtomicReference<>();
            next.waitFor("the achievement in the cloud", () -> {
                boolean sent = remote.get() != null && amountOf(remote.get()) == 1;
                if (!sent && cloud.isSignedIn()) cloud.loadAchievements(remote::set);
                return sent;
            }, 30);
        } finally {
            next.stop();
        }
    }

    private static int amountOf(Array<AchievementSyncInfo> remote) {
        for (AchievementSyncInfo info : remote) {
            if (info.id.equals(AchievementInfo.USE_BOOSTS.getId())) return info.amount;
        }
        return -1;
    }

    private static int achievementAmount() {
        return App.inst().getCloudServicesWrapper().getAchievementsWrapper()
                .getAchievement(AchievementInfo.USE_BOOSTS.getId()).getCurrentAmount();
    }
}
