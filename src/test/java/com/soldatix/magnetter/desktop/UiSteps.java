package com.soldatix.magnetter.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.soldatix.common.scene2d.ModalHolder;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameScreen;
import com.soldatix.screenmanager.Screen;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Properties;
import java.util.function.Predicate;

/** Small steps shared by the start, menu and settings tests; all but seedPrefs run on the render thread. */
class UiSteps {

    static Screen current() {
        return App.inst().getScreenManager().getCurrentScreen();
    }

    /** The current screen's stage: the game UI's on the game screen, else the screen's own. */
    static Stage stage() throws Exception {
        Screen screen = current();
        if (screen instanceof GameScreen) return ((GameScreen) screen).getGameUi().getStage();
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField("stage");
                field.setAccessible(true);
                return (Stage) field.get(screen);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new AssertionError("No stage on " + screen);
    }

    static <T extends Actor> T find(Class<T> type, Predicate<T> test) throws Exception {
        return find(stage().getRoot(), type, test);
    }

    static <T extends Actor> T find(Group group, Class<T> type, Predicate<T> test) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor) && test.test(type.cast(actor))) return type.cast(actor);
            if (actor instanceof Group) {
                T found = find((Group) actor, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A dialog shown on the current screen, or null. */
    @SuppressWarnings("rawtypes")
    static ModalHolder dialog() throws Exception {
        return find(ModalHolder.class, d -> true);
    }

    /** Lets the game run on for the given game time (animations, input guards of dialogs). */
    static void waitGameTime(GameRunner game, float seconds) throws Exception {
        float end = game.call(() -> App.inst().getTimeSinceGameStart()) + seconds;
        game.waitFor(seconds + " s of game time", () -> App.inst().getTimeSinceGameStart() > end, 60);
    }

    /** A key press through the app's input. */
    static void key(int keycode) {
        Gdx.input.getInputProcessor().keyDown(keycode);
        Gdx.input.getInputProcessor().keyUp(keycode);
    }

    static void back() {
        key(Input.Keys.ESCAPE);
    }

    /** A tap on the screen's centre through the app's input. */
    static void tapCentre() {
        int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
        Gdx.input.getInputProcessor().touchDown(x, y, 0, Input.Buttons.LEFT);
        Gdx.input.getInputProcessor().touchUp(x, y, 0, Input.Buttons.LEFT);
    }

    /** Writes a preferences file before the game starts, as a player who got that far would have it. */
    static void seedPrefs(String prefsDir, String file, String... keyValues) throws Exception {
        Properties properties = new Properties();
        for (int i = 0; i < keyValues.length; i += 2) properties.put(keyValues[i], keyValues[i + 1]);
        try (OutputStream out = new FileOutputStream(new File(prefsDir, file))) {
            properties.storeToXML(out, null);
        }
    }
}
