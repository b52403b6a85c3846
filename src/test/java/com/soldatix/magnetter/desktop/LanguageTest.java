package com.soldatix.magnetter.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.i18n.Language;
import com.soldatix.common.scene2d.Scene2dUtils;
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
        String prefs = GameRunner.newPrefsDir();
        AppParams first = params("menu");
        first.language = Language.EN;
        GameRunner game = new GameRunner(prefs).start(first);
        try {
            game.waitFor("the menu", () -> UiSteps.current() instanceof MenuScreen, 90);
            choose(game, Language.DE);
            assertNotNull(game.call(() -> UiSteps.find(Label.class, l -> l.getText().toString().equals("Spielen"))));
        } finally {
            game.stop();
        }

        // The next launch starts in the chosen language; the consent screen offers the choice too.
        game = new GameRunner(prefs).start(params("consent"));
        try {
            game.waitFor("the consent screen", () -> UiSteps.current() instanceof UserConsentScreen, 90);
            assertEquals(Language.DE, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
            choose(game, Language.FR);
            assertEquals(Language.FR, game.call(LocalGameDataStorage::getLanguage));
        } finally {
            game.stop();
        }
    }

    @Test
    public void aLanguageGivenAtStartOverridesTheKeptOneAndIsKept() throws Exception {
        String prefs = GameRunner.newPrefsDir();
        UiSteps.seedPrefs(prefs, "common.xml", "language", "de");
        AppParams params = params("menu");
        params.language = Language.FR;
        GameRunner game = new GameRunner(prefs).start(params);
        try {
            assertEquals(Language.FR, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
            assertEquals(Language.FR, game.call(LocalGameDataStorage::getLanguage));
        } finally {
            game.stop();
        }
    }

    private static AppParams params(String screen) {
        AppParams params = new AppParams();
        params.debug = true;
        params.postLoadScreen = screen;
        return params;
    }

    /** Opens the language list from the screen's language button and picks the language. */
    private static void choose(GameRunner game, Language language) throws Exception {
        Screen screen = game.call(UiSteps::current);
        game.call(() -> { Scene2dUtils.simulateClick(UiSteps.find(LanguageButton.class, b -> true)); return null; });
        game.waitFor("the language list", () -> UiSteps.find(LanguageChooseOverlay.class, o -> true) != null, 10);
        // The buttons pop in from nothing.
        UiSteps.waitGameTime(game, 1f);
        game.call(() -> {
            LanguageChooseOverlay list = UiSteps.find(LanguageChooseOverlay.class, o -> true);
            Scene2dUtils.simulateClick(UiSteps.find(list, LanguageButton.class, b -> b.getLanguage() == language));
            return null;
        });
        game.waitFor("the screen to restart", () -> UiSteps.current() != screen
                && UiSteps.current().getClass() == screen.getClass(), 30);
        assertEquals(language, game.call(() -> App.inst().getLocalization().getCurrentLanguage()));
    }
}
