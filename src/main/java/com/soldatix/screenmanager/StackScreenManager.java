/*
 * Screen changes follow a fixed order: showScreen hides the top screen, disposes the whole stack
 * unless addToHistory is set, then pushes, creates, shows and resizes the new screen;
 * closeCurrentScreen pops, hides and disposes the top screen, then shows and resizes the one
 * below. pause, resume and resize reach only the top screen.
 */
package com.soldatix.screenmanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;

/**
 * Keeps screens in a stack; only the top one is shown and rendered. Screen changes requested while
 * a screen renders run on the next frame, so the rendering screen isn't torn down mid-frame.
 */
public class StackScreenManager implements ScreenManager {
    private static final String TAG = StackScreenManager.class.getSimpleName();

    private final Array<Screen> screens = new Array<>();
    private final Bundle bundle = new Bundle();

    private boolean rendering;

    @Override
    public void showScreen(Screen screen) {
        showScreen(screen, false);
    }

    @Override
    public void showScreen(final Screen screen, final boolean addToHistory) {
        if (rendering) {
            // The posted runnable calls showScreen again with the same arguments after rendering
            // ends, when the flag is false, so the change then runs directly.
            Gdx.app.postRunnable(() -> showScreen(screen, addToHistory));
            return;
        }

        Screen current = getCurrentScreen();
        if (current != null) {
            current.hide();
        }
        if (!addToHistory) {
            // Screens are disposed from top to bottom, and this includes the current one, which
            // was just hidden.
            for (int i = screens.size - 1; i >= 0; i--) {
                screens.get(i).dispose();
            }
            screens.clear();
        }

        screens.add(screen);
        screen.create(this);
        screen.show();
        screen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /** Closing the last screen quits the app. */
    @Override
    public void closeCurrentScreen() {
        if (rendering) {
            Gdx.app.postRunnable(this::closeCurrentScreen);
            return;
        }

        // With one screen left, or none, there is nothing below, so the app exits and the stack is
        // left as it is.
        if (screens.size <= 1) {
            Gdx.app.log(TAG, "No screen to go back to, exiting.");
            Gdx.app.exit();
            return;
        }

        Screen current = screens.pop();
        current.hide();
        current.dispose();

        Screen previous = getCurrentScreen();
        // The screen below was only hidden, so it gets show rather than create, and resize passes
        // on any size change made while only the top screen received resizes.
        previous.show();
        previous.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public Screen getCurrentScreen() {
        return screens.size > 0 ? screens.peek() : null;
    }

    @Override
    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void pause() {
        Screen current = getCurrentScreen();
        if (current != null) current.pause();
    }

    @Override
    public void resume() {
        Screen current = getCurrentScreen();
        if (current != null) current.resume();
    }

    @Override
    public void resize(int width, int height) {
        Screen current = getCurrentScreen();
        if (current != null) current.resize(width, height);
    }

    @Override
    public void render(float delta) {
        Screen current = getCurrentScreen();
        if (current == null) return;

        rendering = true;
        try {
            current.render(delta);
        } finally {
            // This is cleared in finally, so an exception in render does not leave later screen
            // changes deferred forever.
            rendering = false;
        }
    }

    /** Hides the current screen and disposes all of them. */
    @Override
    public void dispose() {
        Screen current = getCurrentScreen();
        if (current != null) current.hide();
        for (int i = screens.size - 1; i >= 0; i--) {
            screens.get(i).dispose();
        }
        screens.clear();
    }
}
