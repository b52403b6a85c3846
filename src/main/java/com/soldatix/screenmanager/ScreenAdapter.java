/*
 * Gives every Screen method an empty body, so a subclass overrides only the lifecycle calls it
 * needs, and create ignores the manager unless it is overridden.
 */
package com.soldatix.screenmanager;

/** Screen with empty lifecycle methods. */
public class ScreenAdapter implements Screen {

    @Override
    public void create(ScreenManager screenManager) {
    }

    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void render(float delta) {
    }

    @Override
    public void dispose() {
    }
}
