/*
 * Checks the debug commands and keys in one game, started on the menu from an empty preferences
 * folder. The static params object is handed to the game at start and changed later: setting
 * postLoadScreen and pressing F8 makes the app restart and open that screen after loading. The key
 * tests press each debug key on the render thread and read the game's state straight after, so
 * each key's effect must be done when the key call returns. The last screen command leaves the
 * game on the menu.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.cutscenes.Rach0CutsceneScreen;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.heropick.HeroPickScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.ProgressScreen;
import com.soldatix.magnetter.screens.userconsent.UserConsentScreen;
import com.soldatix.screenmanager.Screen;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class DebugModeTest {
    private static final AppParams params = debugParams("menu");
    private static GameRunner game;

    @BeforeClass
    public static void start() throws Exception {
        // Set before start, since the params go to the App when the game starts.
        params.skipLoadAnimation = true;
        game = new GameRunner(GameRunner.newPrefsDir()).start(params);
        game.waitFor("the menu", () -> screen() instanceof MenuScreen, 90);
    }

    @AfterClass
    public static void stop() throws Exception {
        game.stop();
    }

    @Test
    public void screenCommandsOpenTheirScreensAfterLoading() throws Exception {
        Map<String, Class<? extends Screen>> commands = new LinkedHashMap<>();
        commands.put("game", GameScreen.class);
        commands.put("heroes", HeroPickScreen.class);
        commands.put("progress", ProgressScreen.class);
        commands.put("consent", UserConsentScreen.class);
        commands.put("cutscene_rach0", Rach0CutsceneScreen.class);
        // Padded and capitalised, the command must still open the menu; it comes last, so the game
        // ends on the menu.
        commands.put(" Menu ", MenuScreen.class);
        for (Map.Entry<String, Class<? extends Screen>> command : commands.entrySet()) {
            // The same params object is changed in place, so the restarted app reads the new
            // command.
            params.postLoadScreen = command.getKey();
            // F8 restarts the app, which loads again and then runs the command.
            game.call(() -> { key(Input.Keys.F8); return null; });
            // Each restart loads the whole game again, so the wait allows 90 s.
            game.waitFor(command.getKey(), () -> command.getValue().isInstance(screen()), 90);
        }
    }

    @Test
    public void debugKeys() throws Exception {
        // F10 switches to the next language and keeps it.
        Language before = game.call(() -> App.inst().getLocalization().getCurrentLanguage());
        game.call(() -> { key(Input.Keys.F10); return null; });
        // The expected language is computed with the same library call, so the wrap at the list's
        // end is covered too.
        Language next = Language.getNextLanguage(before);
        assertEquals(next, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
        // Kept means stored in LocalGameDataStorage as well as in use.
        assertEquals(next, game.call(LocalGameDataStorage::getLanguage));

        // F9 reloads the texts, the progress descriptions included.
        ProgressModel.Item first = game.call(() -> logic().getProgressModel().getItems().first());
        // The description is cleared first, so a value after F9 can only come from the reload.
        game.call(() -> { first.description = null; key(Input.Keys.F9); return null; });
        // Progress descriptions use the text key "pd_" plus the item key.
        assertEquals(game.call(() -> I18n.get("pd_" + first.key)), first.description);

        // F4 buys progress items at no cost.
        int gold = game.call(() -> logic().getGoldAmount());
        game.call(() -> { key(Input.Keys.F4); return null; });
        // Unchanged gold with more than one unlocked item shows the items came free.
        assertEquals(gold, (int) game.call(() -> logic().getGoldAmount()));
        assertTrue(game.call(() -> logic().getProgressModel().evalUnlockedItemCount()) > 1);

        // 6 takes a daily quest away, 5 adds one.
        int quests = game.call(() -> logic().getQuestService().getQuests().size);
        game.call(() -> { key(Input.Keys.NUM_6); return null; });
        int fewer = game.call(() -> logic().getQuestService().getQuests().size);
        // Math.max keeps the expected count at 0 when there was no quest to take away.
        assertEquals(Math.max(quests - 1, 0), fewer);
        game.call(() -> { key(Input.Keys.NUM_5); return null; });
        assertEquals(fewer + 1, (int) game.call(() -> logic().getQuestService().getQuests().size));

        // F11 writes the game data.
        String saved = game.call(() -> Gdx.app.getPreferences("data.xml").getString("data"));
        // 7 coins are added, so the data written by F11 must differ from what was stored before.
        game.call(() -> { logic().addGold(7); return null; });
        game.call(() -> { key(Input.Keys.F11); return null; });
        assertNotEquals(saved, game.call(() -> Gdx.app.getPreferences("data.xml").getString("data")));

        // F7 shows the current screen afresh.
        Screen screen = game.call(UiSteps::screen);
        game.call(() -> { key(Input.Keys.F7); return null; });
        // A new instance of the same class counts as the screen shown afresh.
        game.waitFor("a new screen", () -> screen() != screen, 30);
        assertNotSame(screen, game.call(UiSteps::screen));
        assertEquals(screen.getClass(), game.call(UiSteps::screen).getClass());
    }
}
