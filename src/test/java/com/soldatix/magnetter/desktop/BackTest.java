/*
 * Checks that the back key closes the top dialog first and the top screen after it. The test
 * starts its own game on the menu with fresh player preferences and stops it in a finally block.
 * Owning a progress item and pressing P reach the hub with its progress button; that button opens
 * the progress tree with its first-visit help. Once the help takes input, back is pressed twice:
 * the help closes, then the tree.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.ProgressScreen;

import org.junit.Test;

public class BackTest {

    @Test
    public void backClosesTheTopDialogThenTheTopScreen() throws Exception {
        GameRunner game = new GameRunner(playerPrefs()).start(debugParams("menu"));
        try {
            game.waitFor("the menu", () -> screen() instanceof MenuScreen, 90);
            // A player who owns a progress item has the progress button on the hub.
            game.call(() -> {
                own("coins_generation0");
                // The test expects P to lead from the menu to the hub.
                key(Input.Keys.P);
                return null;
            });
            game.waitFor("the hub", () -> screen() instanceof GameScreen && root().findActor("btnProgress") != null, 60);
            game.call(() -> click(root().findActor("btnProgress")));
            // The first visit shows the help dialog over the progress tree.
            game.waitFor("the progress help", () -> screen() instanceof ProgressScreen && dialog() != null, 30);
            // It ignores input for its first second.
            waitGameTime(game, 1.5f);

            game.call(() -> { back(); return null; });
            game.waitFor("the help to close", () -> dialog() == null, 10);
            assertTrue(game.call(() -> screen() instanceof ProgressScreen));

            game.call(() -> { back(); return null; });
            game.waitFor("the hub again", () -> screen() instanceof GameScreen, 10);
        } finally {
            game.stop();
        }
    }
}
