/*
 * Describes a render layer. Each instance owns an orthographic camera sized to the current screen,
 * has parallax factors for each axis, and carries an integer key. init builds a fresh camera on
 * every call and reset drops it, so a pooled layer gets its camera only from init.
 */
package com.soldatix.magnetter.screens.game.components.render;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.Pool;

public class LayerComponent implements Component, Pool.Poolable {

    public Camera cam;

    public float parallaxX = 1.0f;
    public float parallaxY = 1.0f;

    /**
     * -1 is the value both before init and after reset.
     */
    public int key = -1;

    @Override
    public void reset() {
        cam = null;

        parallaxX = 1.0f;
        parallaxY = 1.0f;

        key = -1;
    }

    /**
     * Uses the same factor on both axes, so 0.5 gives parallaxX = parallaxY = 0.5.
     */
    public LayerComponent init(float parallax, int key) {
        return init(parallax, parallax, key);
    }

    public LayerComponent init(float parallaxX, float parallaxY, int key) {
        cam = initCam();

        this.parallaxX = parallaxX;
        this.parallaxY = parallaxY;

        this.key = key;

        return this;
    }

    private Camera initCam() {
        // The viewport is sized in pixels from Gdx.graphics at the moment of the call, and later
        // window resizes do not update it here.
        return new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

}
