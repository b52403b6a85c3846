package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertTrue;

import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.load.LoadScreen;

import org.junit.Test;

public class StartTest {

    @Test
    public void firstLaunchPlaysTheIntroThenLaterLaunchesGoStraightToTheHub() throws Exception {
        // A fresh folder with nothing saved, so the first launch counts as the player's first.
        String prefs = GameRunner.newPrefsDir();
        GameRunner game = new GameRunner(prefs).start(new AppParams());
        try {
            game.waitFor("the intro cutscene", () -> screen() instanceof Rach0CutsceneScreen, 60);
            // Holding anywhere skips it.
            game.call(() -> input().touchDown(640, 360, 0, 0));
            game.waitFor("the game screen", () -> screen() instanceof GameScreen, 30);
        } finally {
            game.stop();
        }

        game = new GameRunner(prefs).start(new AppParams());
        try {
            // Waits only for loading to end, then requires the game screen rather than the
            // cutscene, which shows the intro was remembered as seen.
            game.waitFor("the end of loading", () -> !(screen() instanceof LoadScreen), 60);
            assertTrue(game.call(() -> screen() instanceof GameScreen));
        } finally {
            game.stop();
        }
    }
}
