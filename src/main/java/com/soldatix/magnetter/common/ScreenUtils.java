/*
 * Chooses a minimum virtual world size for libGDX ExtendViewports and applies it as fixed height,
 * fixed width, or a lower bound only. The device class comes from the app's form-factor parameter,
 * falling back to an estimate of the physical screen diagonal. Each resize method takes the size
 * from computeMinScreenDimens, sets the viewport's min and max world bounds, then updates it with
 * the camera centered.
 */
package com.soldatix.magnetter.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.AppParams;

public class ScreenUtils {

	public static final float SCREEN_WIDTH_PHONE = 200f;
	public static final float SCREEN_HEIGHT_PHONE = 150f;

	public static final float SCREEN_WIDTH_TABLET = 275f;
	public static final float SCREEN_HEIGHT_TABLET = 200f;

	/**
	 * Scratch vector returned by computeMinScreenDimens, so the next call overwrites it and
	 * callers read x and y right away.
	 */
	private static final Vector2 TMP_VECTOR = new Vector2();

	public static float getScreenInches() {
	    float density = Gdx.graphics.getDensity();
        // Density 1.0 stands for 160 dpi, so a density of 2.0 gives 320 dpi.
        float dpi = 160f * density;
        float widthInch = Gdx.graphics.getBackBufferWidth();
        float heightInch = Gdx.graphics.getBackBufferHeight();
        // widthInch and heightInch hold pixel counts, and the pixel diagonal divided by dpi gives
        // inches: 1920x1080 at density 2.0 gives about 2203 / 320 ≈ 6.88, just under the 6.9
        // tablet threshold.
        return (float) Math.sqrt((widthInch * widthInch) + (heightInch * heightInch)) / dpi;
    }

    /**
     * Pins the world height to 150 on phones or 200 on tablets and lets the width range from 0
     * upward, so a wider screen shows more horizontally.
     */
    public static void resizeViewportToFixedHeight(ExtendViewport viewport, int width, int height) {
        Vector2 minScreenSize = computeMinScreenDimens();
        viewport.setMinWorldWidth(0f);
        viewport.setMaxWorldWidth(Float.MAX_VALUE);

        viewport.setMinWorldHeight(minScreenSize.y);
        viewport.setMaxWorldHeight(minScreenSize.y);

        viewport.update(width, height, true);
    }

    /**
     * Mirror of the fixed-height case: the width is pinned to 200 or 275 and the height may grow
     * freely.
     */
    public static void resizeViewportToFixedWidth(ExtendViewport viewport, int screenWidth, int screenHeight) {
        Vector2 minScreenSize = computeMinScreenDimens();

        viewport.setMinWorldWidth(minScreenSize.x);
        viewport.setMaxWorldWidth(minScreenSize.x);

        viewport.setMinWorldHeight(0f);
        viewport.setMaxWorldHeight(Float.MAX_VALUE);

        viewport.update(screenWidth, screenHeight, true);
    }

    /**
     * Sets only lower bounds on both axes, and ExtendViewport lengthens one axis to match the
     * aspect ratio, so a phone minimum of 200x150 on a 16:9 screen becomes about 267x150.
     */
    public static void resizeViewport(ExtendViewport viewport, int screenWidth, int screenHeight) {
        Vector2 minScreenSize = computeMinScreenDimens();
        viewport.setMinWorldWidth(minScreenSize.x);
        viewport.setMinWorldHeight(minScreenSize.y);
        viewport.setMaxWorldWidth(Integer.MAX_VALUE);
        viewport.setMaxWorldHeight(Integer.MAX_VALUE);
        viewport.update(screenWidth, screenHeight, true);
    }

    private static Vector2 computeMinScreenDimens(){
        float width;
        float height;
        if (isBigScreen()) {
            width = SCREEN_WIDTH_TABLET;
            height = SCREEN_HEIGHT_TABLET;
        } else {
            width = SCREEN_WIDTH_PHONE;
            height = SCREEN_HEIGHT_PHONE;
        }
        return TMP_VECTOR.set(width, height);
    }

    public static boolean isBigScreen() {
        AppParams.FormFactor formFactor = App.inst().getParams().formFactor;
        if (formFactor == null) {
            // Unknown form factor: decide by the physical screen diagonal
            return getScreenInches() > 6.9f;
        }

        switch (formFactor) {
            case PHONE:     return false;
            case TABLET:    return true;
            // Any FormFactor other than PHONE or TABLET throws, so a new enum value needs its own
            // case here.
            default:        throw new IllegalStateException();
        }
    }
}
