/*
 * Drives one live desktop app through GameRunner for the whole class: it gets past the intro
 * cutscene, marks the tutorial done and opens a new game screen so that each test begins at the
 * hub. Each test starts a run by tapping, steers with Pilot or with raw touches and keys, and
 * reads score, height and state from the game screen and the data provider. All of this happens on
 * the render thread through game.call. Each test that plays ends by tapping the post-run cards
 * away until a new hub screen shows. The tests share one app and its stored progress, so the high
 * score and games played carry over from one to the next.
 */
package com.soldatix.magnetter.screens.game;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldatix.common.eventmanager.EventHandler;
import com.soldatix.common.eventmanager.EventParams;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.desktop.UiSteps;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerationIntervalController;
import com.soldatix.magnetter.screens.game.events.HeroHitPlatformInfo;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.systems.PlatformGenerationSystem;
import com.soldatix.magnetter.screens.game.ui.PauseCountdown;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs after the tutorial: start from the hub, play, pause, give up, die. */
public class RunTest {
    /**
     * Started once in start() and stopped in stop(); every test and helper reaches the game
     * through it.
     */
    private static GameRunner game;
    private Pilot pilot;

    @BeforeClass
    public static void start() throws Exception {
        game = new GameRunner(GameRunner.newPrefsDir()).start(new AppParams());
        game.waitFor("the intro cutscene", () -> App.inst().getScreenManager().getCurrentScreen() instanceof Rach0CutsceneScreen, 60);
        // A single tap at the centre moves on from the cutscene; the game screen is then waited
        // for up to 30 s.
        game.call(() -> { tapCentre(); return null; });
        game.waitFor("the game screen", () -> gameScreen() != null, 30);
        // The tutorial is done: the next game screen opens at the hub.
        game.call(() -> {
            LocalGameDataStorage.tutorialCompleted();
            App.inst().getScreenManager().showScreen(new GameScreen(), false);
            return null;
        });
    }

    @AfterClass
    public static void stop() throws Exception {
        game.stop();
    }

    @Before
    public void atTheHub() throws Exception {
        // A new Pilot for each test resets crash and mayDie to false and leaves no pointer held.
        pilot = new Pilot(game);
        // The INTRO state is what the hub shows; the wait allows up to 60 s because a new screen
        // may still be coming up.
        game.waitFor("the hub", () -> gameScreen() != null && state() == StateManager.State.INTRO, 60);
    }

    private static float heroY() {
        // Reads the live component, so callers must be on the render thread, which is why the
        // tests pass it to game.call.
        return Mappers.SPATIAL.get(gameScreen().getHero()).y;
    }

    /** Taps the hub, as a player starts a run. */
    private void startRun() throws Exception {
        // Tapped again while the hub's screen is still coming up.
        long end = System.currentTimeMillis() + 10000;
        // The state is checked before the first tap, so a run already in PLAY gets no extra tap;
        // later taps come 0.5 s apart until the 10 s limit fails the test.
        while (game.call(() -> state() != StateManager.State.PLAY)) {
            assertTrue("A tap on the hub did not start the run", System.currentTimeMillis() < end);
            game.call(() -> { tapCentre(); return null; });
            Thread.sleep(500);
        }
    }

    private static TextButton button(String key) {
        // Matches a button by its localized text for the key, and returns null while no such
        // button is on the stage, which the waits poll for.
        return find(gameScreen().getGameUi().getStage().getRoot(), TextButton.class, b -> I18n.get(key).contentEquals(b.getText()));
    }

    /** Taps the post-run cards away until the hub of a new game screen is back. */
    private void discardCardsUntilTheHub(GameScreen played) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        // A null screen counts as still waiting, since it can appear between screens; the loop
        // ends only when a GameScreen other than the played one is current.
        while (game.call(() -> gameScreen() == played || gameScreen() == null)) {
            assertTrue("The post-run cards did not lead back to the hub", System.currentTimeMillis() < end);
            // A tap beside the card, since a tap on the card itself does not close it.
            game.call(() -> { Pilot.tap(100, 600); return null; });
            Thread.sleep(500);
        }
        // Also replaces the pilot, so any crash flag set during the run does not reach the next
        // test.
        atTheHub();
    }

    @Test
    public void aRunFromTheHubClimbsScoresAndEndsInDeath() throws Exception {
        // The screen and the stored counts are taken before the run so that the checks after death
        // compare against them.
        GameScreen played = game.call(UiSteps::gameScreen);
        int highScore = game.call(() -> App.inst().getDataProvider().getHighScore());
        int games = game.call(() -> App.inst().getDataProvider().getTotalGamesPlayed());
        startRun();

        // Steering: holding the left half pushes the hero left, the right half right.
        float x0 = game.call(() -> Mappers.SPATIAL.get(gameScreen().getHero()).x);
        // Pointer 0 at x 100 is in the left half; it is held for 0.4 s.
        game.call(() -> input().touchDown(100, 360, 0, Input.Buttons.LEFT));
        Thread.sleep(400);
        // The touch is lifted and the position read in the same call, so no frame runs between
        // them.
        float x1 = game.call(() -> { input().touchUp(100, 360, 0, Input.Buttons.LEFT); return Mappers.SPATIAL.get(gameScreen().getHero()).x; });
        assertTrue("left " + x0 + " -> " + x1, x1 < x0);
        // Pointer 1 at x 1180 is used for the right half.
        game.call(() -> input().touchDown(1180, 360, 1, Input.Buttons.LEFT));
        Thread.sleep(400);
        float x2 = game.call(() -> { input().touchUp(1180, 360, 1, Input.Buttons.LEFT); return Mappers.SPATIAL.get(gameScreen().getHero()).x; });
        assertTrue("right " + x1 + " -> " + x2, x2 > x1);

        // Flying between the platforms, the hero climbs and the score and height grow with it.
        pilot.flyUntil("a height of 15", () -> gameScreen().getSessionData().getHeight() > 15, 60);
        int score = game.call(() -> gameScreen().getSessionData().getScore());
        assertTrue("score " + score, score >= 14);

        // Flying into a platform from below ends the run.
        AtomicBoolean hit = new AtomicBoolean();
        // Any HeroHitPlatformInfo on this screen's events sets the flag, and the handler stays
        // registered for the rest of the run.
        game.call(() -> { gameScreen().getEvents().addHandler((EventHandler<EventParams>) (info, params) -> hit.set(true), HeroHitPlatformInfo.class); return null; });
        // With crash set, the pilot steers under the nearest platform of the next row instead of
        // finding a gap.
        pilot.crash = true;
        pilot.flyUntil("the death", () -> state() == StateManager.State.DEATH, 60);
        assertTrue("the hero did not hit the platform", hit.get());
        int finalScore = game.call(() -> gameScreen().getSessionData().getScore());
        // The stored high score after the run is the larger of the old high score and this run's
        // score.
        assertEquals(Math.max(highScore, finalScore), (int) game.call(() -> App.inst().getDataProvider().getHighScore()));
        assertEquals(games + 1, (int) game.call(() -> App.inst().getDataProvider().getTotalGamesPlayed()));
        // Tapping starts only once the card holder accepts touches, so that the taps are not lost.
        game.waitFor("the post-run cards", () -> gameScreen().getGameUi().getPostCards().getPostCardHolder().getTouchable() == Touchable.enabled, 30);
        discardCardsUntilTheHub(played);
    }

    // On the hard setting the smallest gap to the next platform shrinks by 0.009 a unit climbed.
    @Test
    public void onTheHardSettingPlatformGapsShrinkSlowly() throws Exception {
        // All steps run in one render-thread call. HARD is set only while init() runs and is put
        // back before update(50f). The last init() resets the live generator for the tests that
        // follow.
        float smallest = game.call(() -> {
            ProgressBonuses bonuses = App.inst().getDataProvider().getProgressBonuses();
            GameComplexity complexity = bonuses.gameComplexity;
            PlatformGenerationIntervalController intervals = (PlatformGenerationIntervalController)
                    field(gameScreen().getEngine().getSystem(PlatformGenerationSystem.class), "intervalController");
            bonuses.gameComplexity = GameComplexity.HARD;
            intervals.init();
            bonuses.gameComplexity = complexity;
            intervals.update(50f);
            float gap = Float.MAX_VALUE;
            // The distance is computed 20 times and the smallest is kept, so one large draw cannot
            // hide a small one.
            for (int i = 0; i < 20; i++) gap = Math.min(gap, intervals.computeGenerationDistance());
            intervals.init();
            return gap;
        });
        // Worked bound: 4.7 - 0.009 × 50 = 4.25, and the 1e-4 slack makes the limit 4.2499.
        assertTrue("gap " + smallest, smallest >= 4.7f - 0.009f * 50f - 1e-4f);
    }

    @Test
    public void aPauseResumesThroughTheCountdownAndQuitGivesUp() throws Exception {
        GameScreen played = game.call(UiSteps::gameScreen);
        startRun();
        pilot.flyUntil("a height of 3", () -> gameScreen().getSessionData().getHeight() > 3, 30);

        // Escape pauses the run: the pause menu shows and the game's time stands still.
        game.call(() -> input().keyDown(Input.Keys.ESCAPE) | input().keyUp(Input.Keys.ESCAPE));
        // The continue button appears only with the pause menu, so finding it shows that the pause
        // took effect.
        game.waitFor("the pause menu", () -> button("cmn_pause_menu_continue") != null, 10);
        float y = game.call(RunTest::heroY);
        Thread.sleep(1000);
        // A zero delta means the hero did not move at all during the second of waiting.
        assertEquals(y, game.call(RunTest::heroY), 0f);

        // Continue counts down, still paused, then the run goes on.
        game.call(() -> { Scene2dUtils.simulateClick(button("cmn_pause_menu_continue")); return null; });
        game.waitFor("the countdown", () -> find(gameScreen().getGameUi().getStage().getRoot(), PauseCountdown.class) != null, 10);
        // Still the same height while the countdown shows, so the run stays paused during it.
        assertEquals(y, game.call(RunTest::heroY), 0f);
        game.waitFor("the end of the countdown", () -> find(gameScreen().getGameUi().getStage().getRoot(), PauseCountdown.class) == null, 15);
        // A climb of more than one unit above the paused height within 10 s shows that time runs
        // again.
        pilot.flyUntil("a climb", () -> heroY() > y + 1, 10);

        // Quit from the pause menu gives the run up.
        game.call(() -> input().keyDown(Input.Keys.ESCAPE) | input().keyUp(Input.Keys.ESCAPE));
        game.waitFor("the pause menu", () -> button("cmn_pause_menu_quit") != null, 10);
        Thread.sleep(1000);
        game.call(() -> { Scene2dUtils.simulateClick(button("cmn_pause_menu_quit")); return null; });
        // The state is read in the call right after the click, with no wait, so quitting ends the
        // run at once.
        assertEquals(StateManager.State.DEATH, game.call(UiSteps::state));
        assertTrue(game.call(() -> gameScreen().getSessionData().playerPressedGiveUp()));
        discardCardsUntilTheHub(played);
    }

    @Test
    public void theScoreIsTheClimbTimesTheMultiplierAndABonusStacksOnItFor8Seconds() throws Exception {
        GameScreen played = game.call(UiSteps::gameScreen);
        startRun();
        pilot.flyUntil("a height of 3", () -> gameScreen().getSessionData().getHeight() > 3, 30);
        float base = game.call(() -> gameScreen().getSessionData().getBaseScoreMultiplier());
        // Before any bonus, the multiplier equals the base.
        assertEquals(base, game.call(() -> gameScreen().getSessionData().getScoreMultiplier()), 0f);

        // Two score-multiplier bonuses: the base times 3.
        game.call(() -> {
            gameScreen().getSystems().scoreSystem.applyScoreMultiplierBonus();
            gameScreen().getSystems().scoreSystem.applyScoreMultiplierBonus();
            return null;
        });
        // For example, a base of 1.5 must give 4.5 within 1e-4.
        assertEquals(base * 3, game.call(() -> gameScreen().getSessionData().getScoreMultiplier()), 1e-4f);
        // Score and height are read in one call, so both come from the same frame.
        float[] from = game.call(() -> new float[] {gameScreen().getSystems().scoreSystem.getScore(), gameScreen().getSessionData().getHeight()});
        pilot.flyUntil("a climb of 2", () -> gameScreen().getSessionData().getHeight() > from[1] + 2, 20);
        float[] to = game.call(() -> new float[] {gameScreen().getSystems().scoreSystem.getScore(), gameScreen().getSessionData().getHeight()});
        // For example, with a base of 1 and a climb of 2.4, the score must grow by 7.2, within 1 %
        // of the measured gain.
        assertEquals(base * 3 * (to[1] - from[1]), to[0] - from[0], 0.01f * (to[0] - from[0]));

        // After 8 s the bonus is gone.
        pilot.flyUntil("the end of the bonus", () -> gameScreen().getSessionData().getScoreMultiplier() == base, 20);

        // The run is ended by crashing, and then the cards are cleared so that the next test finds
        // the hub.
        pilot.crash = true;
        pilot.flyUntil("the death", () -> state() == StateManager.State.DEATH, 60);
        discardCardsUntilTheHub(played);
    }
}
