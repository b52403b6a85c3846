/*
 * Drives one game, started at the hub for the whole class, through the main menu: its leaders,
 * settings and play items, then sign-in and sign-out in settings, the credits and the consent
 * form. Cloud services here are the local implementation, whose sign-in state and best score the
 * tests read directly. openMenu first makes sure a hub is showing, building a new game screen when
 * it is not, so each test can start from whatever screen the previous one left.
 */
package com.soldatix.magnetter.screens.menu;

import static com.soldatix.magnetter.desktop.UiSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldatix.common.i18n.I18n;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.desktop.LocalCloudServices;
import com.soldatix.magnetter.logic.UserConsentService;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.settings.MenuSettingsMsg;
import com.soldatix.magnetter.screens.userconsent.UserConsentMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.List;

/** The main menu and its settings. */
public class MenuTest {
    private static GameRunner game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = startAtHub();
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
    }

    private static LocalCloudServices cloud() {
        // Cast so the tests can read the local sign-in state and submitted best score.
        return (LocalCloudServices) game.resolver.getCloudServices();
    }

    /** Opens the menu with the hub's home button. */
    private static void openMenu() throws Exception {
        game.call(() -> {
            // A fresh game screen is shown when the hub is not up, for instance when an earlier
            // test left another screen current.
            if (hub() == null) show(new GameScreen());
            return null;
        });
        game.waitFor("the hub", () -> hub() != null, 30);
        tapWhenSettled(game, "the home button", () -> {
            // The home button is found by its skin style "game-ui/btn-intro-home", compared by
            // identity with the style each button holds.
            Button.ButtonStyle style = App.inst().getLmlParser().getData().getDefaultSkin().get("game-ui/btn-intro-home", Button.ButtonStyle.class);
            return find(Button.class, b -> b.getStyle() == style);
        });
        game.waitFor("the menu", () -> screen() instanceof MenuScreen, 10);
    }

    private static MenuItemsGroup items() {
        return find(MenuItemsGroup.class);
    }

    /** The settings button whose label reads the text. */
    private static TextButton settingsButton(String text) {
        // Only the settings message is searched, matching the label text exactly.
        return find(find(MenuSettingsMsg.class), TextButton.class, b -> text.contentEquals(b.getText()));
    }

    @Test
    public void homeButtonOpensTheMenuWhosePlayLeadersAndSettingsWork() throws Exception {
        game.call(() -> {
            logic().getGameData().setHighScore(1234);
            // Logging out first makes the leaders item go through sign-in.
            if (cloud().isSignedIn()) App.inst().getCloudServicesWrapper().logout();
            return null;
        });
        openMenu();

        // Leaders signs in first, submits the high score, then shows the board.
        tapWhenSettled(game, "the leaders item", () -> items().itemLeaders);
        game.waitFor("the sign-in", () -> cloud().isSignedIn(), 10);
        // The 1234 set above is the best score the local cloud now holds.
        assertEquals(1234, cloud().getBestScore());

        tapWhenSettled(game, "the settings item", () -> items().itemSettings);
        game.waitFor("the settings", () -> find(MenuSettingsMsg.class) != null, 10);
        game.call(() -> { back(); return null; });
        game.waitFor("the settings to close", () -> find(MenuSettingsMsg.class) == null, 10);

        tapWhenSettled(game, "the play item", () -> items().itemPlay);
        game.waitFor("the hub", () -> hub() != null, 30);
    }

    @Test
    public void settingsSignInAndOutShowCreditsWithLinksAndReviewConsent() throws Exception {
        // Starting signed out puts the connect button in settings.
        game.call(() -> { if (cloud().isSignedIn()) App.inst().getCloudServicesWrapper().logout(); return null; });
        openMenu();
        tapWhenSettled(game, "the settings item", () -> items().itemSettings);

        // Sign in, then out; the button follows.
        tapWhenSettled(game, "the connect button", () -> settingsButton(I18n.get("cmn_cloud_services_connect")));
        game.waitFor("the sign-in", () -> cloud().isSignedIn(), 10);
        tapWhenSettled(game, "the disconnect button", () -> settingsButton(I18n.get("cmn_cloud_services_disconnect")));
        game.waitFor("the sign-out", () -> !cloud().isSignedIn(), 10);

        // Credits, with the studio links.
        tapWhenSettled(game, "the credits button", () -> settingsButton(I18n.get("cmn_credits")));
        game.waitFor("the credits", () -> settled(find(AboutMsg.class)), 10);
        List<String> links = game.call(() -> {
            List<String> opened = recordOpenedLinks();
            // The links scroll with the credits, so the first (Facebook) is clicked where it is.
            click(find(find(AboutMsg.class), PressButton.class));
            return opened;
        });
        assertEquals("https://fb.com/examplestudio", game.call(() -> links.get(0)));
        AboutMsg about = game.call(() -> find(AboutMsg.class));
        // The panel's height on screen is kept to compare after the credits are shown again.
        float panelY = game.call(() -> about.getActor().getY());
        game.call(() -> { back(); return null; });
        game.waitFor("the credits to close", () -> find(AboutMsg.class) == null, 10);
        // Shown again, the same credits stand upright, opaque and in place.
        game.call(() -> { about.show(stage()); return null; });
        game.waitFor("the credits again", () -> settled(about) && about.getActor().getScaleY() == 1f, 10);
        assertEquals(0f, game.call(() -> about.getActor().getRotation()), 0f);
        assertEquals(1f, game.call(() -> about.getActor().getColor().a), 0f);
        // Rotation 0, alpha 1 and the earlier y within 0.01 mean the closing animation left
        // nothing behind.
        assertEquals(panelY, game.call(() -> about.getActor().getY()), 0.01f);
        game.call(() -> { back(); return null; });
        game.waitFor("the credits to close", () -> find(AboutMsg.class) == null, 10);

        // Consent: the choices are kept once agreed.
        tapWhenSettled(game, "the consent button", () -> settingsButton("Consent"));
        game.waitFor("the consent", () -> find(UserConsentMsg.class) != null, 10);
        tapWhenSettled(game, "the ads choice", () -> root().findActor("chbTargetAds"));
        tapWhenSettled(game, "the agree button", () -> root().findActor("btnAgree"));
        game.waitFor("the consent to close", () -> find(UserConsentMsg.class) == null, 10);
        UserConsentService consent = logic().getUserConsent();
        assertTrue(game.call(consent::isConsentAccepted));
        assertTrue(game.call(consent::isTargetAdsEnabled));
        // Only the targeted ads choice was tapped, so personal analytics stays off.
        assertFalse(game.call(consent::isPersonalAnalyticsEnabled));
    }
}
