/*
 * Each touch flies toward the half of the screen it lands on, and a quick swipe from that touch
 * also casts a spell. Per-pointer records hold the touch-down time and position. Drags are
 * measured against them in centimetres using the screen's pixels per centimetre. A record stops
 * tracking after it casts or when its touch is released.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.screens.game.GameContext;

public class SwipeSpellGameControl extends BaseGameControl {

    private static final String TAG = SwipeSpellGameControl.class.getSimpleName();
    private static final float SWIPE_MAX_TIME = 0.25f; // seconds
    private static final float SWIPE_MIN_DISTANCE = 2f; // cm
    /**
     * Shared scratch vector reused by every drag to avoid allocating.
     */
    private static final Vector2 tmpVec2 = new Vector2();

    /**
     * Slots for pointer ids 0 to 7. Touches with higher ids still fly but are never tracked for
     * swipes.
     */
    private final TouchData[] touchDataArray = new TouchData[8];

    public SwipeSpellGameControl(GameContext context, GameControlExecutor executor) {
        super(context, executor);

        for (int i=0; i<touchDataArray.length; i++) {
            touchDataArray[i] = new TouchData();
        }
    }

    @Override
    public boolean touchDown(int touchDownScreenX, int touchDownScreenY, int pointer, int button) {
        if (touchDownScreenX > Gdx.graphics.getWidth() / 2.0f) {
            executor.flyRight(pointer);
        } else {
            executor.flyLeft(pointer);
        }

        if (pointer < touchDataArray.length) {
            TouchData touchData = touchDataArray[pointer];
            touchData.touchDownTime = System.currentTimeMillis();
            touchData.touchDownScreenX = touchDownScreenX;
            touchData.touchDownScreenY = touchDownScreenY;
            touchData.trackingSwipeGesture = true;
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer < touchDataArray.length) {
            TouchData touchData = touchDataArray[pointer];

            if (touchData.trackingSwipeGesture) {
                float dt = (System.currentTimeMillis() - touchData.touchDownTime) / 1000f;
                // Only drags within 0.25 s of touch-down count. Later drags leave tracking on but
                // can never cast.
                if (dt < SWIPE_MAX_TIME) {
                    Gdx.app.log(TAG, "Time since last touch: " + dt);

                    // Each pixel offset is divided by pixels per centimetre on its axis. For
                    // example, at 100 ppc a drag of 120 px right and 160 px down is 1.2 cm and 1.6
                    // cm, length 2 cm. That is not above the 2 cm minimum, so it does not cast.
                    float distance = tmpVec2.set((screenX - touchData.touchDownScreenX) / Gdx.graphics.getPpcX(),
                            (screenY - touchData.touchDownScreenY) / Gdx.graphics.getPpcY()).len();
                    Gdx.app.log(TAG, "Distance (cm): " + distance);

                    if (distance > SWIPE_MIN_DISTANCE) {
                        executor.castSpell();
                        // Stops tracking so one swipe casts only once.
                        touchData.trackingSwipeGesture = false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        executor.onTouchUp(pointer);

        if (pointer < touchDataArray.length) {
            TouchData touchData = touchDataArray[pointer];
            touchData.trackingSwipeGesture = false;
        }
        return true;
    }

    private static class TouchData {
        boolean trackingSwipeGesture = false;
        int touchDownScreenX;
        int touchDownScreenY;
        long touchDownTime;
    }

}
