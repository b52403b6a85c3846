package com.soldatix.screenmanager;

/**
 * Screen driven by a {@link ScreenManager}: create once when first shown, then show/hide each time
 * it becomes or stops being the current screen, and dispose when it leaves the manager.
 */
public interface Screen {
    void create(ScreenManager screenManager);

    void show();

    void hide();

    void pause();

    void resume();

    void resize(int width, int height);

    void render(float delta);

    void dispose();
}
