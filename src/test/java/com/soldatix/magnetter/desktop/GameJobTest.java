package com.soldatix.magnetter.desktop;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.dailyquestsmsg.DailyQuestsMsg;
import com.soldatix.magnetter.dailyquestsmsg.QuestListItemWidget;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.load.LoadScreen;
import com.soldatix.magnetter.screens.menu.MenuScreen;
import com.soldatix.magnetter.screens.progress.GridItem;
import com.soldatix.magnetter.screens.progress.ProgressItemMsg;
import com.soldatix.magnetter.shopmsg.ShopMsg;
import com.soldatix.screenmanager.Screen;

import org.junit.AfterClass;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One running game shared by the tests of a class, and ways to find and press its actors (on the
 * render thread) the way a player would.
 */
public abstract class GameJobTest {
    static GameRunner game;
    static AppParams params;
    /** Log lines "tag: message" of the game, debug level included. */
    static final List<String> log = new CopyOnWriteArrayList<>();

    /** Starts the game on the post-load screen, records its log and skips first-visit help. */
    static void startGame(String postLoadScreen) throws Exception {
        params = new AppParams();
        params.debug = true;
        params.postLoadScreen = postLoadScreen;
        game = new GameRunner(GameRunner.newPrefsDir()).start(params);
        game.waitFor("the end of loading", () -> screen() != null && !(screen() instanceof LoadScreen), 90);
        game.call(() -> {
            ApplicationLogger logger = Gdx.app.getApplicationLogger();
            Gdx.app.setApplicationLogger(new RecordingLogger(logger));
            Gdx.app.setLogLevel(Application.LOG_DEBUG);
            // First-visit help would queue ahead of the dialogs the tests open.
            LocalGameDataStorage.firstFirstProgressTreeShown();
            LocalGameDataStorage.firstFirstHeroPickShown();
            LocalGameDataStorage.tutorialCompleted();
            return null;
        });
    }

    @AfterClass
    public static void stopGame() throws Exception {
        if (game != null) game.stop();
        game = null;
        log.clear();
    }

    // --- helpers (run on the render thread) ---

    /** Waits until the actor is shown, then clicks it. */
    static void tap(String what, Callable<Actor> target) throws Exception {
        game.waitFor(what, () -> {
            Actor actor;
            try {
                actor = target.call();
            } catch (RuntimeException e) {
                return false; // not there yet
            }
            return actor != null && isShown(actor) && actor.getColor().a > 0.99f && actor.getScaleX() > 0.9f;
        }, 30);
        game.call(() -> click(target.call()));
    }

    static void showMenu() throws Exception {
        open(() -> show(new MenuScreen()));
    }

    static Screen screen() {
        return App.inst().getScreenManager().getCurrentScreen();
    }

    static Screen show(Screen screen) {
        App.inst().getScreenManager().showScreen(screen, false);
        return screen;
    }

    /** Runs the set-up that ends by showing a screen, and waits until that screen is current. */
    static void open(Callable<Screen> setUpAndShow) throws Exception {
        Screen[] before = new Screen[1];
        Screen shown = game.call(() -> {
            before[0] = screen();
            return setUpAndShow.call();
        });
        // A game screen may replace itself once more (after a progress item was bought).
        game.waitFor(shown.getClass().getSimpleName(), () -> screen() != before[0]
                && screen().getClass() == shown.getClass()
                && !(screen() instanceof GameScreen && (Boolean) field(screen(), "screenRestarting")), 30);
    }

    static GameLogic logic() {
        return App.inst().getDataProvider();
    }

    static ProgressModel.Item item(String key) {
        return logic().getProgressModel().findItemByKey(key);
    }

    /** Owns the progress item (paying its price), for setting up a test. */
    static void own(String key) {
        if (item(key).state == ProgressModel.Item.State.OWN) return;
        logic().addGold(item(key).price);
        logic().getShopService().buyProgressItem(key);
    }

    static Object menuScene() throws Exception {
        return field(screen(), "menuScene");
    }

    static Stage stage() throws Exception {
        Screen screen = screen();
        if (screen instanceof GameScreen) return ((GameScreen) screen).getGameUi().getStage();
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return (Stage) f.get(screen);
                }
            }
        }
        return null;
    }

    static Object field(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the super class
            }
        }
        throw new NoSuchFieldException(name);
    }

    static <T> List<T> all(Group root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Actor a : root.getChildren()) {
            if (type.isInstance(a)) found.add(type.cast(a));
            if (a instanceof Group) found.addAll(all((Group) a, type));
        }
        return found;
    }

    static <T> List<T> all(Class<T> type) throws Exception {
        Stage stage = stage();
        return stage == null ? new ArrayList<>() : all(stage.getRoot(), type);
    }

    static <T> T first(Class<T> type) throws Exception {
        List<T> found = all(type);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> T first(Actor root, Class<T> type) {
        List<T> found = all((Group) root, type);
        return found.isEmpty() ? null : found.get(0);
    }

    static <T> T last(Actor root, Class<T> type) {
        List<T> found = all((Group) root, type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    static Object click(Actor actor) {
        assertNotNull("nothing to click", actor);
        Scene2dUtils.simulateClick(actor);
        return null;
    }

    static boolean isShown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        return actor.getStage() != null;
    }

    static GridItem gridItem(String key) throws Exception {
        for (GridItem item : all(GridItem.class)) {
            if (item.getModel().key.equals(key)) return item;
        }
        return null;
    }

    static Actor unlockButton(ProgressItemMsg msg) throws Exception {
        return (Actor) field(field(msg, "content"), "btnUnlock");
    }

    static Button packButton(int index) throws Exception {
        List<Actor> items = new ArrayList<>();
        for (Actor a : all(first(ShopMsg.class), Actor.class)) {
            if (a.getClass().getSimpleName().equals("ShopPurchaseItem")) items.add(a);
        }
        return first(items.get(index), Button.class);
    }

    static Label timerLabel() throws Exception {
        Object content = field(first(DailyQuestsMsg.class), "messageContent");
        return (Label) field(field(content, "nextQuestTimer"), "lblTime");
    }

    /** Reroll buttons shown, each with its quest widget as user object. */
    static List<Button> visibleRerollButtons() throws Exception {
        List<Button> buttons = new ArrayList<>();
        for (QuestListItemWidget widget : all(QuestListItemWidget.class)) {
            Button button = (Button) field(widget, "btnReroll");
            button.setUserObject(widget);
            if (button.isVisible()) buttons.add(button);
        }
        return buttons;
    }

    static class RecordingLogger implements ApplicationLogger {
        private final ApplicationLogger target;

        RecordingLogger(ApplicationLogger target) {
            this.target = target;
        }

        @Override public void log(String tag, String message) { log.add(tag + ": " + message); target.log(tag, message); }
        @Override public void log(String tag, String message, Throwable exception) { log.add(tag + ": " + message); target.log(tag, message, exception); }
        @Override public void error(String tag, String message) { log.add(tag + ": " + message); target.error(tag, message); }
        @Override public void error(String tag, String message, Throwable exception) { log.add(tag + ": " + message); target.error(tag, message, exception); }
        @Override public void debug(String tag, String message) { log.add(tag + ": " + message); target.debug(tag, message); }
        @Override public void debug(String tag, String message, Throwable exception) { log.add(tag + ": " + message); target.debug(tag, message, exception); }
    }
}
