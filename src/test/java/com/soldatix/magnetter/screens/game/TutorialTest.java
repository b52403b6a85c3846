package com.soldatix.magnetter.screens.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.game.ui.tutors.TutorManager;

import org.junit.After;
import org.junit.Test;

/** The first play is the tutorial; each test starts a new player. */
public class TutorialTest {
    private GameRunner game;

    private GameScreen firstPlay() throws Exception {
        game = new GameRunner(GameRunner.newPrefsDir()).start(new AppParams());
        game.waitFor("the intro cutscene", () -> App.inst().getScreenManager().getCurrentScreen() instanceof Rach0CutsceneScreen, 60);
        game.call(() -> { Pilot.tap(); return null; });
        game.waitFor("the game screen", () -> Pilot.screen() != null, 30);
        GameScreen tutorial = game.call(Pilot::screen);
        // Straight into flight, no hub, and the first tutor pop-up tells how to fly.
        assertTrue(game.call(() -> tutorial.getSessionData().isTutorial()));
        assertEquals(StateManager.State.PLAY, game.call(() -> tutorial.getStateManager().getState()));
        game.waitFor("the tutor pop-up", () -> Pilot.find(tutorial.getGameUi().getStage().getRoot(), TutorManager.class).hasChildren(), 10);
        return tutorial;
    }

    private void waitForTheHubOfANewScreen(GameScreen tutorial) throws Exception {
        game.waitFor("a new game screen at the hub", () -> Pilot.screen() != null && Pilot.screen() != tutorial
                && Pilot.screen().getStateManager().getState() == StateManager.State.INTRO, 30);
        assertFalse(game.call(() -> Pilot.screen().getSessionData().isTutorial()));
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
        pilot.flyUntil("the end of the tutorial", () -> Pilot.screen() != null && !Pilot.screen().getSessionData().isTutorial(), 480);
        GameScreen finished = game.call(Pilot::screen);

        String congrats = game.call(() -> I18n.get("tut_final_congrats"));
        game.waitFor("the medal", () -> Pilot.findLabel(finished.getGameUi().getStage().getRoot(), congrats) != null, 10);
        // The medal holds for 2 s, then a tap closes it and the hub opens.
        Thread.sleep(2500);
        game.call(() -> { Pilot.tap(); return null; });
        waitForTheHubOfANewScreen(finished);
    }

    @Test
    public void thePauseMenuSkipsTheTutorial() throws Exception {
        GameScreen tutorial = firstPlay();
        Thread.sleep(2000);
        game.call(() -> { Pilot.tap(); return null; });
        game.waitFor("the pop-up to close", () -> !Pilot.find(tutorial.getGameUi().getStage().getRoot(), TutorManager.class).hasChildren(), 10);

        game.call(() -> Pilot.input().keyDown(Input.Keys.ESCAPE) | Pilot.input().keyUp(Input.Keys.ESCAPE));
        String skip = game.call(() -> I18n.get("cmn_pause_menu_skip_tutorial"));
        game.waitFor("the pause menu", () -> Pilot.findButton(tutorial.getGameUi().getStage().getRoot(), skip) != null, 10);
        Thread.sleep(1000);
        game.call(() -> { Scene2dUtils.simulateClick(Pilot.findButton(tutorial.getGameUi().getStage().getRoot(), skip)); return null; });

        waitForTheHubOfANewScreen(tutorial);
        String congrats = game.call(() -> I18n.get("tut_final_congrats"));
        assertNull(game.call(() -> Pilot.findLabel(tutorial.getGameUi().getStage().getRoot(), congrats)));
    }
}
