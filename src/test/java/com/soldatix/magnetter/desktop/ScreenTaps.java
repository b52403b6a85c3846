package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.ServerSocket;
import com.badlogic.gdx.net.ServerSocketHints;
import com.badlogic.gdx.net.Socket;
import com.badlogic.gdx.net.SocketHints;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.magnetter.screens.game.gamestate.StateManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helpers that act on the screens as a player does: taps go through the app's input at the
 * place where the actor is drawn. Call them on the render thread (GameRunner.call).
 */
public final class ScreenTaps {

    private ScreenTaps() {
    }

    /** A prefs folder of a player past the intro cutscene and the tutorial. */
    public static String playerPrefs() throws Exception {
        String prefs = GameRunner.newPrefsDir();
        Files.write(new File(prefs, "common.xml").toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n<properties>\n"
                + "<entry key=\"intro_cutscene_seen\">true</entry>\n<entry key=\"tutorial_completed\">true</entry>\n"
                + "</properties>\n").getBytes("UTF-8"));
        return prefs;
    }

    public static Object screen() {
        return App.inst().getScreenManager().getCurrentScreen();
    }

    /** The hub in its pre-run state, or null (also while it is being replaced by a new one). */
    public static GameScreen hub() {
        Object s = screen();
        if (!(s instanceof GameScreen) || ((GameScreen) s).getStateManager().getState() != StateManager.State.INTRO) return null;
        try {
            Field restarting = GameScreen.class.getDeclaredField("screenRestarting");
            restarting.setAccessible(true);
            return restarting.getBoolean(s) ? null : (GameScreen) s;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Builds a new hub, as the game does after a run, and waits for it. */
    public static void newHub(GameRunner game) throws Exception {
        GameScreen old = game.call(ScreenTaps::hub);
        game.call(() -> { old.restartGameScreen(); return null; });
        game.waitFor("a new hub", () -> hub() != null && hub() != old, 30);
    }

    /** The stage of the current screen. */
    public static Stage stage() {
        Object s = screen();
        if (s instanceof GameScreen) return ((GameScreen) s).getGameUi().getStage();
        try {
            Field field = s.getClass().getDeclaredField("stage");
            field.setAccessible(true);
            return (Stage) field.get(s);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static <T extends Actor> T find(Class<T> type) {
        return find(stage().getRoot(), type);
    }

    public static <T extends Actor> T find(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) return type.cast(actor);
            if (actor instanceof Group) {
                T found = find((Group) actor, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The last button inside the group (the confirming one of a message), or null. */
    public static Button lastButton(Group group) {
        Button last = null;
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Button) last = (Button) actor;
            else if (actor instanceof Group && lastButton((Group) actor) != null) last = lastButton((Group) actor);
        }
        return last;
    }

    /** True when the actor is shown and neither it nor its parents are still moving (endless actions aside). */
    public static boolean settled(Actor actor) {
        if (actor == null || actor.getStage() == null) return false;
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) return false;
            for (Action action : a.getActions()) if (!(action instanceof RepeatAction)) return false;
        }
        return true;
    }

    /** Waits until the actor that the finder returns has settled, then taps it. */
    public static void tapWhenSettled(GameRunner game, String what, Callable<Actor> finder) throws Exception {
        game.waitFor(what, () -> settled(finder.call()), 10);
        game.call(() -> { tap(finder.call()); return null; });
    }

    /** Taps the middle of the actor. */
    public static void tap(Actor actor) {
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Taps the point given in the actor's coordinates. */
    public static void tap(Actor actor, float x, float y) {
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
        Gdx.input.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, Input.Buttons.LEFT);
    }

    /**
     * Replaces the app's net with one that keeps the links it is asked to open instead of starting
     * a browser, and returns that list.
     */
    public static List<String> recordOpenedLinks() {
        final Net net = Gdx.net;
        final List<String> links = new ArrayList<>();
        Gdx.net = new Net() {
            @Override
            public void sendHttpRequest(HttpRequest request, HttpResponseListener listener) {
                net.sendHttpRequest(request, listener);
            }

            @Override
            public void cancelHttpRequest(HttpRequest request) {
                net.cancelHttpRequest(request);
            }

            @Override
            public ServerSocket newServerSocket(Protocol protocol, String hostname, int port, ServerSocketHints hints) {
                return net.newServerSocket(protocol, hostname, port, hints);
            }

            @Override
            public ServerSocket newServerSocket(Protocol protocol, int port, ServerSocketHints hints) {
                return net.newServerSocket(protocol, port, hints);
            }

            @Override
            public Socket newClientSocket(Protocol protocol, String host, int port, SocketHints hints) {
                return net.newClientSocket(protocol, host, port, hints);
            }

            @Override
            public boolean openURI(String uri) {
                links.add(uri);
                return true;
            }
        };
        return links;
    }

    public static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }
}
