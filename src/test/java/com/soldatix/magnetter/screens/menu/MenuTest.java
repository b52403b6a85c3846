package com.soldatix.magnetter.screens.menu;

import static com.soldatix.magnetter.desktop.ScreenTaps.find;
import static com.soldatix.magnetter.desktop.ScreenTaps.hub;
import static com.soldatix.magnetter.desktop.ScreenTaps.screen;
import static com.soldatix.magnetter.desktop.ScreenTaps.settled;
import static com.soldatix.magnetter.desktop.ScreenTaps.stage;
import static com.soldatix.magnetter.desktop.ScreenTaps.tapWhenSettled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.PressButton;
import com.soldatix.magnetter.desktop.GameRunner;
import com.soldatix.magnetter.desktop.LocalCloudServices;
import com.soldatix.magnetter.desktop.ScreenTaps;
import com.soldatix.magnetter.logic.UserConsentService;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.menu.settings.MenuSettingsMsg;
import com.soldatix.magnetter.screens.userconsent.UserConsentMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Jobs 17 and 18: the main menu and its settings. */
public class MenuTest {
    private static GameRunner game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = new GameRunner(ScreenTaps.playerPrefs()).start(new AppParams());
        game.waitFor("the hub", () -> hub() != null, 90);
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
    }

    private static LocalCloudServices cloud() {
        return (LocalCloudServices) game.resolver.getCloudServices();
    }

    /** Opens the menu with the hub's home button. */
    private static void openMenu() throws Exception {
        game.call(() -> {
            if (hub() == null) App.inst().getScreenManager().showScreen(new GameScreen(), false);
            return null;
        });
        game.waitFor("the hub", () -> hub() != null, 30);
        tapWhenSettled(game, "the home button", () -> {
            Button.ButtonStyle style = App.inst().getLmlParser().getData().getDefaultSkin().get("game-ui/btn-intro-home", Button.ButtonStyle.class);
            for (Button b : buttons(stage().getRoot())) if (b.getStyle() == style) return b;
            return null;
        });
        game.waitFor("the menu", () -> screen() instanceof MenuScreen, 10);
    }

    private static MenuItemsGroup items() {
        return find(MenuItemsGroup.class);
    }

    /** The settings button whose label reads the text. */
    private static TextButton settingsButton(String text) {
        MenuSettingsMsg msg = find(MenuSettingsMsg.class);
        return msg == null ? null : findText(msg, text);
    }

    private static TextButton findText(Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof TextButton && text.contentEquals(((TextButton) actor).getText())) return (TextButton) actor;
            if (actor instanceof Group) {
                TextButton found = findText((Group) actor, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<Button> buttons(Group group) {
        List<Button> list = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Button) list.add((Button) actor);
            if (actor instanceof Group) list.addAll(buttons((Group) actor));
        }
        return list;
    }

    @Test
    public void homeButtonOpensTheMenuWhosePlayLeadersAndSettingsWork() throws Exception {
        game.call(() -> {
            App.inst().getDataProvider().getGameData().setHighScore(1234);
            if (cloud().isSignedIn()) App.inst().getCloudServicesWrapper().logout();
            return null;
        });
        openMenu();

        // Leaders signs in first, submits the high score, then shows the board.
        tapWhenSettled(game, "the leaders item", () -> items().itemLeaders);
        game.waitFor("the sign-in", () -> cloud().isSignedIn(), 10);
        assertEquals(1234, cloud().getBestScore());

        tapWhenSettled(game, "the settings item", () -> items().itemSettings);
        game.waitFor("the settings", () -> find(MenuSettingsMsg.class) != null, 10);
        game.call(() -> { ScreenTaps.key(Input.Keys.ESCAPE); return null; });
        game.waitFor("the settings to close", () -> find(MenuSettingsMsg.class) == null, 10);

        tapWhenSettled(game, "the play item", () -> items().itemPlay);
        game.waitFor("the hub", () -> hub() != null, 30);
    }

    @Test
    public void settingsSignInAndOutShowCreditsWithLinksAndReviewConsent() throws Exception {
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
            List<String> opened = ScreenTaps.recordOpenedLinks();
            // The links scroll with the credits, so the first (Facebook) is clicked where it is.
            Scene2dUtils.simulateClick(find(find(AboutMsg.class), PressButton.class));
            return opened;
        });
        assertEquals("https://fb.com/examplestudio", game.call(() -> links.get(0)));
        game.call(() -> { ScreenTaps.key(Input.Keys.ESCAPE); return null; });
        game.waitFor("the credits to close", () -> find(AboutMsg.class) == null, 10);

        // Consent: the choices are kept once agreed.
        tapWhenSettled(game, "the consent button", () -> settingsButton("Consent"));
        game.waitFor("the consent", () -> find(UserConsentMsg.class) != null, 10);
        tapWhenSettled(game, "the ads choice", () -> stage().getRoot().findActor("chbTargetAds"));
        tapWhenSettled(game, "the agree button", () -> stage().getRoot().findActor("btnAgree"));
        game.waitFor("the consent to close", () -> find(UserConsentMsg.class) == null, 10);
        UserConsentService consent = App.inst().getDataProvider().getUserConsent();
        assertTrue(game.call(consent::isConsentAccepted));
        assertTrue(game.call(consent::isTargetAdsEnabled));
        assertFalse(game.call(consent::isPersonalAnalyticsEnabled));
    }
}
