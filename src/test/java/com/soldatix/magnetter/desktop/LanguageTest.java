/*
 * Checks how the game chooses and keeps its interface language. The first test starts in English
 * and picks German in the menu, then checks a German label. It relaunches on the same preferences
 * into the consent screen, expects German there, picks French and checks that the storage now
 * holds French. The second test starts with French given as a launch parameter over a kept German
 * setting and expects French to be both shown and stored.
 */
package com.soldatix.magnetter.desktop;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.i18n.Language;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.menu.LanguageButton;
import com.soldatix.magnetter.screens.menu.LanguageChooseOverlay;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.userconsent.UserConsentScreen;
import com.soldatix.screenmanager.Screen;

import org.junit.Test;

public class LanguageTest {

    @Test
    public void theChosenLanguageRestartsTheScreenAndIsKeptForTheNextLaunch() throws Exception {
        // One new directory is shared by both launches, so the second sees the choice that the
        // first one kept.
        String prefs = GameRunner.newPrefsDir();
        AppParams first = debugParams("menu");
        first.language = Language.EN;
        GameRunner game = new GameRunner(prefs).start(first);
        try {
            game.waitFor("the menu", () -> screen() instanceof MenuScreen, 90);
            choose(game, Language.DE);
            // The label is found by its German text, so it only exists if the menu was rebuilt in
            // the new language.
            assertNotNull(game.call(() -> find(Label.class, l -> l.getText().toString().equals("Spielen"))));
        } finally {
            game.stop();
        }

        // The next launch starts in the chosen language; the consent screen offers the choice too.
        game = new GameRunner(prefs).start(debugParams("consent"));
        try {
            game.waitFor("the consent screen", () -> screen() instanceof UserConsentScreen, 90);
            assertEquals(Language.DE, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
            choose(game, Language.FR);
            assertEquals(Language.FR, game.call(LocalGameDataStorage::getLanguage));
        } finally {
            game.stop();
        }
    }

    @Test
    public void aLanguageGivenAtStartOverridesTheKeptOneAndIsKept() throws Exception {
        AppParams params = debugParams("menu");
        params.language = Language.FR;
        // The stored language is German, while the launch parameter says French.
        GameRunner game = new GameRunner(prefs("language", "de")).start(params);
        try {
            assertEquals(Language.FR, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
            // The storage holds French as well, so the parameter is also kept for the next launch.
            assertEquals(Language.FR, game.call(LocalGameDataStorage::getLanguage));
        } finally {
            game.stop();
        }
    }

    /** Opens the language list from the screen's language button and picks the language. */
    private static void choose(GameRunner game, Language language) throws Exception {
        // The current screen instance is kept so the wait further down can tell when a new
        // instance has replaced it.
        Screen screen = game.call(UiSteps::screen);
        game.call(() -> click(find(LanguageButton.class)));
        game.waitFor("the language list", () -> find(LanguageChooseOverlay.class) != null, 10);
        // The buttons pop in from nothing.
        waitGameTime(game, 1f);
        game.call(() -> {
            LanguageChooseOverlay list = find(LanguageChooseOverlay.class);
            // The search is limited to the opened list, and it picks the button whose language
            // matches.
            return click(find(list, LanguageButton.class, b -> b.getLanguage() == language));
        });
        // A restart counts only when the screen is a different object of the same class as before.
        game.waitFor("the screen to restart", () -> screen() != screen
                && screen().getClass() == screen.getClass(), 30);
        assertEquals(language, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
    }
}
