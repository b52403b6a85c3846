/*
 * Each touch flies toward the half of the screen it lands on. Two touches on the same half within
 * 0.2 seconds also cast a spell. The side and time of the last touch are kept between calls to
 * detect the repeat.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.screens.game.GameContext;

public class DoubleTouchGameControl extends BaseGameControl {

    private boolean lastTouchLeft;
    private double lastTouchTime;

    public DoubleTouchGameControl(GameContext context, GameControlExecutor executor) {
        super(context, executor);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {

        if (screenX > Gdx.graphics.getWidth() / 2.0f) {
            executor.flyRight(pointer);
            tryCastSpell(false);
        } else {
            executor.flyLeft(pointer);
            tryCastSpell(true);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        executor.onTouchUp(pointer);
        return true;
    }

    /**
     * Compares against the previous touch before recording this one. For example, left touches at
     * 10.00 s and 10.15 s cast on the second touch. A right touch at 10.10 s in between changes
     * the stored side, and no cast follows. A gap of exactly 0.2 s still counts.
     */
    private void tryCastSpell(boolean lastTouchLeft) {
        double currentTouchTime = System.currentTimeMillis() / 1000.0;

        if(this.lastTouchLeft == lastTouchLeft && (currentTouchTime - this.lastTouchTime) <= 0.2) {
            executor.castSpell();
        }

        this.lastTouchLeft = lastTouchLeft;
        this.lastTouchTime = currentTouchTime;
    }
}
