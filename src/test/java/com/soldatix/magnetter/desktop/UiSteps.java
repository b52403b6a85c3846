package com.soldatix.magnetter.desktop;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.soldatix.common.i18n.I18n;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.common.scene2d.Scene2dUtils;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;
import com.soldatix.magnetter.common.scene2d.msgbox.MsgHolderGroup;
import com.soldatix.magnetter.common.scene2d.msgbox.SimpleMsgBox;
import com.soldatix.magnetter.data.progress.ProgressModel;
import com.soldatix.magnetter.logic.GameLogic;
import com.soldatix.magnetter.logic.LocalGameDataStorage;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;
import com.soldatix.magnetter.screens.load.LoadScreen;
import com.soldatix.screenmanager.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * Steps the desktop tests share: starting the game, finding the current screen's actors and acting
 * on them as a player does. Steps given no GameRunner run on the render thread (GameRunner.call).
 */
public final class UiSteps {
    /** Log lines "tag: message" of the game given to recordLogWhenLoaded, debug level included. */
    public static final List<String> log = new CopyOnWriteArrayList<>();

    private UiSteps() {
    }

    // --- starting the game

    /** A new prefs folder whose common prefs hold the key-value pairs. */
    public static String prefs(String... keyValues) throws Exception {
        String dir = GameRunner.newPrefsDir();
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) properties.put(keyValues[i], keyValues[i + 1]);
        try (OutputStream out = new FileOutputStream(new File(dir, "common.xml"))) {
            properties.storeToXML(out, null);
        }
        return dir;
    }

    /** A new prefs folder of a player past the intro cutscene and the tutorial, with more common prefs if given. */
    public static String playerPrefs(String... more) throws Exception {
        List<String> keyValues = new ArrayList<>(List.of("intro_cutscene_seen", "true", "tutorial_completed", "true"));
        keyValues.addAll(List.of(more));
        return prefs(keyValues.toArray(new String[0]));
    }

    /** Starts a game for a player past the intro and waits for its hub; stops it again if no hub comes. */
    public static GameRunner startAtHub() throws Exception {
        GameRunner game = new GameRunner(playerPrefs()).start(new AppParams());
        try {
            game.waitFor("the hub", () -> hub() != null, 90);
        } catch (Throwable t) {
            game.stop();
            throw t;
        }
        return game;
    }

    public static AppParams debugParams(String postLoadScreen) {
        AppParams params = new AppParams();
        params.debug = true;
        params.postLoadScreen = postLoadScreen;
        return params;
    }

    /** Waits for the end of loading, then records the game's log and skips first-visit help. */
    public static void recordLogWhenLoaded(GameRunner game) throws Exception {
        log.clear();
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

    // --- screens and the game's data

    public static Screen screen() {
        return App.inst().getScreenManager().getCurrentScreen();
    }

    public static GameScreen gameScreen() {
        return screen() instanceof GameScreen ? (GameScreen) screen() : null;
    }

    /** The game screen's state, or null on other screens. */
    public static StateManager.State state() {
        return gameScreen() == null ? null : gameScreen().getStateManager().getState();
    }

    /** The hub in its pre-run state, or null (also while it is being replaced by a new one). */
    public static GameScreen hub() {
        if (state() != StateManager.State.INTRO || (Boolean) field(screen(), "screenRestarting")) return null;
        return gameScreen();
    }

    public static Screen show(Screen screen) {
        App.inst().getScreenManager().showScreen(screen, false);
        return screen;
    }

    /** Runs the set-up that ends by showing a screen, and waits until that screen is current. */
    public static void open(GameRunner game, Callable<Screen> setUpAndShow) throws Exception {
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

    /** Builds a new hub, as the game does after a run, and waits for it. */
    public static GameScreen newHub(GameRunner game) throws Exception {
        GameScreen old = game.call(UiSteps::gameScreen);
        // The loot of the last run is dropped, so that it makes no purchase offer in the hub.
        game.call(() -> { old.getSessionData().loot.reset(); old.restartGameScreen(); return null; });
        game.waitFor("a new hub", () -> hub() != null && hub() != old, 30);
        return game.call(UiSteps::hub);
    }

    /** Lets the game run on for the given game time (animations, input guards of dialogs). */
    public static void waitGameTime(GameRunner game, float seconds) throws Exception {
        float end = game.call(() -> App.inst().getTimeSinceGameStart()) + seconds;
        game.waitFor(seconds + " s of game time", () -> App.inst().getTimeSinceGameStart() > end, 60);
    }

    public static GameLogic logic() {
        return App.inst().getDataProvider();
    }

    public static ProgressModel.Item item(String key) {
        return logic().getProgressModel().findItemByKey(key);
    }

    /** Owns the progress item (paying its price), for setting up a test. */
    public static void own(String key) {
        if (item(key).state == ProgressModel.Item.State.OWN) return;
        logic().addGold(item(key).price);
        logic().getShopService().buyProgressItem(key);
    }

    /** Owns the progress items in tree order until the given one is owned. */
    public static void ownUpTo(String key) {
        while (item(key).state != ProgressModel.Item.State.OWN) {
            for (ProgressModel.Item item : logic().getProgressModel().getItems()) {
                if (item.state == ProgressModel.Item.State.AVAILABLE) {
                    own(item.key);
                    break;
                }
            }
        }
    }

    /** The value of the object's field, declared by its class or a super class. */
    public static Object field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the super class
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("No field " + name);
    }

    // --- actors

    /** The current screen's stage: the game UI's on the game screen, else the screen's own (or null). */
    public static Stage stage() {
        Screen screen = screen();
        if (screen instanceof GameScreen) return ((GameScreen) screen).getGameUi().getStage();
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Stage.class.isAssignableFrom(f.getType())) return (Stage) field(screen, f.getName());
            }
        }
        return null;
    }

    public static Group root() {
        return stage() == null ? null : stage().getRoot();
    }

    /** The actors of the type below the root (depth first) that pass the test. */
    public static <T> List<T> all(Actor root, Class<T> type, Predicate<T> test) {
        List<T> found = new ArrayList<>();
        if (!(root instanceof Group)) return found;
        for (Actor a : ((Group) root).getChildren()) {
            if (type.isInstance(a) && test.test(type.cast(a))) found.add(type.cast(a));
            found.addAll(all(a, type, test));
        }
        return found;
    }

    public static <T> List<T> all(Actor root, Class<T> type) {
        return all(root, type, a -> true);
    }

    /** The actors of the type on the current screen. */
    public static <T> List<T> all(Class<T> type) {
        return all(root(), type);
    }

    /** The first actor of the type below the root that passes the test, or null. */
    public static <T> T find(Actor root, Class<T> type, Predicate<T> test) {
        List<T> found = all(root, type, test);
        return found.isEmpty() ? null : found.get(0);
    }

    public static <T> T find(Actor root, Class<T> type) {
        return find(root, type, a -> true);
    }

    public static <T> T find(Class<T> type, Predicate<T> test) {
        return find(root(), type, test);
    }

    public static <T> T find(Class<T> type) {
        return find(root(), type);
    }

    public static <T> T last(Actor root, Class<T> type) {
        List<T> found = all(root, type);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /** A test for actors whose class has the simple name. */
    public static Predicate<Actor> named(String className) {
        return a -> a.getClass().getSimpleName().equals(className);
    }

    /** The button (or other parent) of the label showing the text, or null. */
    public static Actor labelOwner(Actor root, String text) {
        Label label = find(root, Label.class, l -> l.getText().toString().equals(text));
        return label == null ? null : label.getParent();
    }

    /** The button of the hub's free boost of the day. */
    public static Actor freeBoostButton() {
        return find(labelOwner(root(), I18n.get("cmn_boost_free")), Actor.class, named("SkelBoostButton"));
    }

    /** A dialog shown on the current screen, or null. */
    @SuppressWarnings("rawtypes")
    public static ModalHolder dialog() {
        return find(ModalHolder.class);
    }

    /** The game UI's holder of messages. */
    public static Group msgHolder() {
        return root().findActor(MsgHolderGroup.NAME);
    }

    public static boolean isShown(Actor actor) {
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
        }
        return actor.getStage() != null;
    }

    /** True when the actor is shown and neither it nor its parents are still moving (endless actions aside). */
    public static boolean settled(Actor actor) {
        if (actor == null || !isShown(actor)) return false;
        for (Actor a = actor; a != null; a = a.getParent()) {
            for (Action action : a.getActions()) if (!(action instanceof RepeatAction)) return false;
        }
        return true;
    }

    // --- input

    public static InputProcessor input() {
        return Gdx.input.getInputProcessor();
    }

    /** A key press through the app's input. */
    public static void key(int keycode) {
        input().keyDown(keycode);
        input().keyUp(keycode);
    }

    public static void back() {
        key(Input.Keys.ESCAPE);
    }

    /** A tap on the screen's centre through the app's input. */
    public static void tapCentre() {
        int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
        input().touchDown(x, y, 0, Input.Buttons.LEFT);
        input().touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /** Taps the middle of the actor through the app's input. */
    public static void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Taps the point given in the actor's coordinates. */
    public static void tap(Actor actor, float x, float y) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        input().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        input().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /** Clicks the actor (scene2d events only, wherever it is drawn). */
    public static Object click(Actor actor) {
        assertNotNull("nothing to click", actor);
        Scene2dUtils.simulateClick(actor);
        return null;
    }

    /** Waits until the actor that the finder returns has settled, then taps it. */
    public static void tapWhenSettled(GameRunner game, String what, Callable<Actor> finder) throws Exception {
        waitForActor(game, what, finder, UiSteps::settled);
        game.call(() -> { tap(finder.call()); return null; });
    }

    /** Waits until the actor that the finder returns is shown, opaque and full size, then clicks it. */
    public static void clickWhenShown(GameRunner game, String what, Callable<Actor> finder) throws Exception {
        waitForActor(game, what, finder, a -> isShown(a) && a.getColor().a > 0.99f && a.getScaleX() > 0.9f);
        game.call(() -> click(finder.call()));
    }

    private static void waitForActor(GameRunner game, String what, Callable<Actor> finder, Predicate<Actor> ready) throws Exception {
        game.waitFor(what, () -> {
            Actor actor;
            try {
                actor = finder.call();
            } catch (RuntimeException e) {
                return false; // not there yet
            }
            return actor != null && ready.test(actor);
        }, 30);
    }

    /**
     * Replaces the app's net with one that keeps the links it is asked to open instead of starting
     * a browser, and returns that list.
     */
    public static List<String> recordOpenedLinks() {
        Net net = Gdx.net;
        List<String> links = new CopyOnWriteArrayList<>();
        Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class[]{Net.class}, (proxy, method, args) -> {
            if (!method.getName().equals("openURI")) return method.invoke(net, args);
            links.add((String) args[0]);
            return true;
        });
        return links;
    }

    // --- runs

    /** Waits for the hub of a game screen, closes what it proposes and taps to start a run. */
    public static GameScreen startRun(GameRunner game) throws Exception {
        // A run a failed test left behind is ended first.
        if (game.call(() -> state() == StateManager.State.PLAY)) die(game, 0);
        if (game.call(() -> state() == StateManager.State.DEATH)) closeAllCards(game);
        game.waitFor("the hub", () -> hub() != null, 60);
        game.waitFor("the run", () -> {
            for (Actor msg : msgHolder().getChildren()) {
                if (!msg.isTouchable()) continue;
                if (msg instanceof ModalHolder) ((ModalHolder<?>) msg).dismiss();
                if (msg instanceof SimpleMsgBox) ((SimpleMsgBox<?>) msg).dismiss();
            }
            if (msgHolder().hasChildren()) return false;
            tapCentre();
            return state() == StateManager.State.PLAY;
        }, 30);
        return game.call(UiSteps::gameScreen);
    }

    /** The hero hits a hazard at the given height. */
    public static void die(GameRunner game, float height) throws Exception {
        game.call(() -> {
            gameScreen().getSessionData().setHeight(height);
            GameUtil.tryKillHero(gameScreen().getHero(), gameScreen(), false);
            return null;
        });
    }

    /** The post-run card shown now, or null. */
    public static Actor currentCard() {
        return find(gameScreen().getGameUi().getPostCards().getPostCardHolder(), Actor.class,
                a -> a.getClass().getSuperclass().getSimpleName().equals("PostCard") && a.isVisible());
    }

    /** Waits for the next card and returns its class name. */
    public static String nextCard(GameRunner game) throws Exception {
        game.waitFor("a post-run card", () -> currentCard() != null && !currentCard().hasActions(), 30);
        return game.call(() -> currentCard().getClass().getSimpleName());
    }

    /** Touches the current card away. */
    public static void discardCard(GameRunner game) throws Exception {
        game.call(() -> click(gameScreen().getGameUi().getPostCards().getPostCardHolder()));
        game.waitFor("the card to go", () -> currentCard() == null || !currentCard().isTouchable() || currentCard().hasActions(), 10);
    }

    /** Touches cards away until one of the named ones is shown; returns the names of the cards shown, that one last. */
    public static List<String> cardsUpTo(GameRunner game, String... names) throws Exception {
        List<String> cards = new ArrayList<>();
        cards.add(nextCard(game));
        while (!Arrays.asList(names).contains(cards.get(cards.size() - 1))) {
            discardCard(game);
            cards.add(nextCard(game));
        }
        return cards;
    }

    /** Touches every card away until the next hub is shown. */
    public static void closeAllCards(GameRunner game) throws Exception {
        Screen dead = game.call(UiSteps::screen);
        long end = System.currentTimeMillis() + 60000;
        while (game.call(UiSteps::screen) == dead) {
            if (System.currentTimeMillis() > end) throw new AssertionError("The cards did not end");
            if (game.call(() -> currentCard() != null && !currentCard().hasActions())) discardCard(game);
            Thread.sleep(100);
        }
    }

    private static class RecordingLogger implements ApplicationLogger {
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
