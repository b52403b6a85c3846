package com.soldatix.screenmanager;

public interface ScreenManager {

    /** Same as showScreen(screen, false). */
    void showScreen(Screen screen);

    /**
     * Makes the screen current. With addToHistory the current screen stays underneath and comes
     * back on closeCurrentScreen; without it every screen held so far is disposed.
     */
    void showScreen(Screen screen, boolean addToHistory);

    /** Disposes the current screen and shows the previous one. */
    void closeCurrentScreen();

    Screen getCurrentScreen();

    /** Values passed between screens; they stay until removed. */
    Bundle getBundle();

    void pause();

    void resume();

    void resize(int width, int height);

    void render(float delta);

    void dispose();
}
