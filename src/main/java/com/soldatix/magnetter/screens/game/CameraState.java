/*
 * Keeps the game camera's centre, zoom scale and rotation, and the viewport size in world units
 * derived from the window size in pixels. resize() passes the pixel size to the nested
 * ViewportConstrains, copies back the camera width and height it computes, and derives
 * pixels-per-unit from that width. getVisibleBounds() then turns the pixel size, ppu and scale
 * into a world rectangle centred on x and y. Call resize() before getVisibleBounds(), because
 * until then ppu and the pixel sizes are zero and the bounds come out NaN.
 */
package com.soldatix.magnetter.screens.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;

public class CameraState {
    private static final String TAG = CameraState.class.getSimpleName();
    /**
     * Shared by every instance: getVisibleBounds() overwrites and returns this one rectangle, so a
     * caller must copy it before the next call.
     */
    private static final Rectangle tmpRect = new Rectangle();

    /**
     * Fixed height in world units shown on screen; the width follows the window's aspect ratio
     * instead.
     */
    private final float visibleHeight;
    private final float baseUpp;
    private final ViewportConstrains viewportConstrains;
    /** Screen width in units, based on the visible height and screen ratio. */
    private float screenWidth;
    private float screenHeight;
    private int screenWidthPx;
    private int screenHeightPx;
    /**
     * Camera centre in world units; getVisibleBounds() spreads half the visible size to each side
     * of it.
     */
    private float x = 0f;
    private float y = 0f;
    /**
     * Zoom multiplier on the visible size: 2 shows twice the world width and height, 0.5 shows
     * half.
     */
    private float scale = 1f;
    /**
     * Stored only; getVisibleBounds() ignores it, so the bounds stay axis-aligned.
     */
    private float angle = 0f;
    private float ppu = 0f; //pixels-per-unit. Note: It depends on viewport/screen ratio as well.


    public CameraState(float visibleHeight, float baseUpp) {
        this.visibleHeight = visibleHeight;
        this.baseUpp = baseUpp;

        // A zero minimum width and a practically unlimited maximum let the width follow the aspect
        // ratio, while equal minimum and maximum heights keep the height at visibleHeight.
        this.viewportConstrains = new ViewportConstrains(0f, visibleHeight, Float.MAX_VALUE, visibleHeight);
    }

    public void resize(int width, int height) {
        screenWidthPx = width;
        screenHeightPx = height;

        viewportConstrains.update(width, height);
        this.screenWidth = viewportConstrains.getCamWidth();
        this.screenHeight = viewportConstrains.getCamHeight();
        // With visibleHeight 20 on a 1920x1080 window, camWidth is 1920*20/1080 ≈ 35.56 units, so
        // ppu = 1920/35.56 = 54, which equals 1080/20.
        ppu = width / screenWidth;

        Gdx.app.log(TAG, "w: " + screenWidth + " h: " + screenHeight + " ppu: " + ppu);
    }

    public float getVisibleHeight() {
        return visibleHeight;
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public float getScreenHeight() {
        return screenHeight;
    }

    public float getBaseUpp() {
        return baseUpp;
    }

    public int getScreenWidthPx() {
        return screenWidthPx;
    }

    public int getScreenHeightPx() {
        return screenHeightPx;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        if (this.x == x) return;
        this.x = x;
    }

    public void translateX(float deltaX) {
        final float x = this.getX() + deltaX;
        this.setX(x);
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        if (this.y == y) return;
        this.y = y;

    }

    public void translateY(float deltaY) {
        this.setY(this.getY() + deltaY);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        if (this.scale == scale) return;
        this.scale = scale;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        if (this.angle == angle) return;
        this.angle = angle;
    }

    public float getPpu() {
        return ppu;
    }

    public Rectangle getVisibleBounds() {
        // Converts the pixel size back to units and applies the zoom: at 1920x1080 with ppu 54 and
        // scale 2 the rectangle is about 71.1 by 40 units.
        float width = screenWidthPx / ppu * scale;
        float height = screenHeightPx / ppu * scale;
        return tmpRect.set(x - width * 0.5f, y - height * 0.5f, width, height);
    }

    /**
     * Computes a camera size in world units that fills a screen of a given aspect ratio. It starts
     * from the minimum width and maximum height and grows one dimension into the leftover space,
     * capped by the limits.
     */
    private static class ViewportConstrains {
        /** In units */
        private final float minCamWidth;
        /** In units */
        private final float minCamHeight;
        /** Use zero or negative value to disable. In units */
        private final float maxCamWidth;
        /** Use zero or negative value to disable. In units */
        private final float maxCamHeight;
        
        /** In units */
        private float camWidth;
        /** In units */
        private float camHeight;

        public ViewportConstrains(float minCamWidth, float minCamHeight, float maxCamWidth, float maxCamHeight) {
            this.minCamWidth = minCamWidth;
            this.minCamHeight = minCamHeight;
            this.maxCamWidth = maxCamWidth;
            this.maxCamHeight = maxCamHeight;
        }

        public float getCamWidth() {
            return camWidth;
        }

        public float getCamHeight() {
            return camHeight;
        }

        public void update(float screenWidth, float screenHeight) {
            // Fits a minCamWidth x maxCamHeight box inside the screen. With the zero minimum width
            // CameraState passes, this yields a viewport of zero width and full screen height, so
            // the first branch is taken for any positive screen width.
            Vector2 screenSize = Scaling.fit.apply(minCamWidth, maxCamHeight, screenWidth, screenHeight);
            int viewportWidth = Math.round(screenSize.x);
            int viewportHeight = Math.round(screenSize.y);

            float camWidth = this.minCamWidth;
            float camHeight = this.maxCamHeight;

            final float scale;
            final float additionalWidth;
            final float additionalHeight;
            // Bars left and right: the leftover pixel width is converted to units at the
            // camHeight/viewportHeight ratio and added to the width. When the maximum is enabled,
            // the added amount is capped at maxCamWidth minus minCamWidth.
            if (viewportWidth < screenWidth) {
                scale = viewportHeight / camHeight;

                additionalWidth = (screenWidth - viewportWidth) * (camHeight / viewportHeight);
                if (this.maxCamWidth > 0) {
                    camWidth += Math.min(additionalWidth, this.maxCamWidth - this.minCamWidth);
                } else {
                    camWidth += additionalWidth;
                }
                additionalHeight = additionalWidth * scale;
            } else if (viewportHeight < screenHeight) {
                scale = viewportWidth / camWidth;

                additionalHeight = (screenHeight - viewportHeight) * (camWidth / viewportWidth);
                if (this.maxCamHeight > 0) {
                    camHeight += Math.min(additionalHeight, this.maxCamHeight - this.minCamHeight);
                } else {
                    camHeight += additionalHeight;
                }
                additionalWidth = additionalHeight * scale;
            } else {
                additionalHeight = 0f;
                additionalWidth = 0f;
            }

            this.camWidth = camWidth;
            this.camHeight = camHeight;
        }
    }
}
