/*
 * Base for touch control schemes, adding shared keyboard handling: space or numpad zero casts a
 * spell, the arrow keys fly left or right through the executor, and releasing an arrow key ends
 * that direction. Subclasses supply touch handling and send all actions to the same executor.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.systems.HeroControlSystem;

public abstract class BaseGameControl extends InputAdapter implements GameControl {

    protected final GameContext ctx;
    protected final HeroControlSystem heroControlSystem;
    protected final GameControlExecutor executor;

    public BaseGameControl(GameContext ctx, GameControlExecutor executor) {
        this.ctx = ctx;
        this.heroControlSystem = ctx.getSystems().heroControlSystem;
        this.executor = executor;
    }

    @Override
    public boolean keyDown(int keycode) {
        switch (keycode) {
            case Input.Keys.SPACE:
            case Input.Keys.NUMPAD_0:
                executor.castSpell();
                return true;
            case Input.Keys.LEFT:
                // Arrow keys use fixed pointer ids, zero for left and one for right, so keyUp can
                // release the matching one through onTouchUp.
                executor.flyLeft(0);
                return true;
            case Input.Keys.RIGHT:
                executor.flyRight(1);
                return true;
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        switch (keycode) {
            case Input.Keys.SPACE:
            // Spell keys are still consumed on release, though nothing is triggered.
            case Input.Keys.NUMPAD_0:
                return true;
            case Input.Keys.LEFT:
                executor.onTouchUp(0);
                return true;
            case Input.Keys.RIGHT:
                executor.onTouchUp(1);
                return true;
        }
        return false;
    }

}
