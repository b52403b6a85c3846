/*
 * Drives a game started from a new preferences directory through its first play, the tutorial, and
 * checks two ways out of it: flying every part to the medal, or skipping from the pause menu. Each
 * test begins with firstPlay, which taps past the intro cutscene and returns the tutorial's game
 * screen once the first tutor pop-up is up. Each test ends in waitForTheHubOfANewScreen, which
 * expects a different game screen in its intro state, no longer a tutorial, with the tutorial
 * stored as completed. The runner is kept in a field so the After hook can stop it even when a
 * test fails midway.
 */
package com.soldatix.magnetter.screens.game;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.desktop.UiSteps;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.tutors.TutorManager;

import org.junit.After;
import org.junit.Test;

/** The first play is the tutorial; each test starts a new player. */
public class TutorialTest {
    /**
     * Null until firstPlay starts a game, which is why stop checks it first.
     */
    private GameRunner game;

    private GameScreen firstPlay() throws Exception {
        game = new GameRunner(GameRunner.newPrefsDir()).start(new AppParams());
        game.waitFor("the intro cutscene", () -> App.inst().getScreenManager().getCurrentScreen() instanceof Rach0CutsceneScreen, 60);
        // The tap ends the intro cutscene; the lambda returns null because call needs a value to
        // hand back.
        game.call(() -> { tapCentre(); return null; });
        game.waitFor("the game screen", () -> gameScreen() != null, 30);
        // Kept so later waits can tell this screen apart from the one that replaces it.
        GameScreen tutorial = game.call(UiSteps::gameScreen);
        // Straight into flight, no hub, and the first tutor pop-up tells how to fly.
        assertTrue(game.call(() -> tutorial.getSessionData().isTutorial()));
        assertEquals(StateManager.State.PLAY, game.call(() -> tutorial.getStateManager().getState()));
        // A tutor manager with children is taken as the pop-up being on screen.
        game.waitFor("the tutor pop-up", () -> find(tutorial.getGameUi().getStage().getRoot(), TutorManager.class).hasChildren(), 10);
        return tutorial;
    }

    private void waitForTheHubOfANewScreen(GameScreen tutorial) throws Exception {
        // The identity check matters: the tutorial screen itself may still be current, and only a
        // replacement in the INTRO state counts as the hub.
        game.waitFor("a new game screen at the hub", () -> gameScreen() != null && gameScreen() != tutorial
                && gameScreen().getStateManager().getState() == StateManager.State.INTRO, 30);
        assertFalse(game.call(() -> gameScreen().getSessionData().isTutorial()));
        assertTrue(game.call(LocalGameDataStorage::tutorialHasCompleted));
    }

    @After
    public void stop() throws Exception {
        if (game != null) game.stop();
    }

    @Test
    public void theTutorialIsFlownPartByPartAndEndsWithTheMedal() throws Exception {
        GameScreen tutorial = firstPlay();
        Pilot pilot = new Pilot(game);
        // A death repeats the part on a new game screen.
        pilot.mayDie = true;
        // The long limit covers flying every part, with deaths restarting parts on new screens
        // along the way.
        pilot.flyUntil("the end of the tutorial", () -> gameScreen() != null && !gameScreen().getSessionData().isTutorial(), 480);
        GameScreen finished = game.call(UiSteps::gameScreen);

        String congrats = game.call(() -> I18n.get("tut_final_congrats"));
        // The medal is found by its label text, the localized final congratulation read on the
        // game thread.
        game.waitFor("the medal", () -> find(finished.getGameUi().getStage().getRoot(), Label.class, l -> congrats.contentEquals(l.getText())) != null, 10);
        // The medal holds for 2 s, then a tap closes it and the hub opens.
        Thread.sleep(2500);
        game.call(() -> { tapCentre(); return null; });
        waitForTheHubOfANewScreen(finished);
    }

    @Test
    public void thePauseMenuSkipsTheTutorial() throws Exception {
        GameScreen tutorial = firstPlay();
        // The wait before the tap gives the pop-up time before it is tapped away, and the next
        // wait makes sure the tutor manager is empty before pausing.
        Thread.sleep(2000);
        game.call(() -> { tapCentre(); return null; });
        game.waitFor("the pop-up to close", () -> !find(tutorial.getGameUi().getStage().getRoot(), TutorManager.class).hasChildren(), 10);

        // The single | evaluates both calls, so the key is always released; || would skip keyUp
        // whenever keyDown returned true.
        game.call(() -> input().keyDown(Input.Keys.ESCAPE) | input().keyUp(Input.Keys.ESCAPE));
        String skip = game.call(() -> I18n.get("cmn_pause_menu_skip_tutorial"));
        game.waitFor("the pause menu", () -> find(tutorial.getGameUi().getStage().getRoot(), TextButton.class, b -> skip.contentEquals(b.getText())) != null, 10);
        Thread.sleep(1000);
        // The button is looked up again on the game thread and clicked directly instead of tapped
        // by position.
        game.call(() -> { Scene2dUtils.simulateClick(find(tutorial.getGameUi().getStage().getRoot(), TextButton.class, b -> skip.contentEquals(b.getText()))); return null; });

        waitForTheHubOfANewScreen(tutorial);
        String congrats = game.call(() -> I18n.get("tut_final_congrats"));
        // A skipped tutorial ends without the medal, so no label on the old screen carries the
        // congratulation text.
        assertNull(game.call(() -> find(tutorial.getGameUi().getStage().getRoot(), Label.class, l -> congrats.contentEquals(l.getText()))));
    }
}
