/*
 * Splits the screen width into three touch zones: the left 30 percent flies left, the right 30
 * percent flies right, and the middle casts a spell. Every release reports its pointer to the
 * executor.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.screens.game.GameContext;

public class CenterSpellGameControl extends BaseGameControl {

    private static final float SPELL_OFFSET_RATIO = 0.2f;

    public CenterSpellGameControl(GameContext context, GameControlExecutor executor) {
        super(context, executor);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        final float layoutWidth = Gdx.graphics.getWidth();

        // For a 1000-pixel-wide screen, x below 300 flies left, x above 700 flies right, and 300
        // to 700 inclusive casts.
        if (screenX < layoutWidth*0.3f) {
            executor.flyLeft(pointer);
        } else if (screenX > layoutWidth*0.7f) {
            executor.flyRight(pointer);
        } else {
            executor.castSpell();
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        executor.onTouchUp(pointer);
        return true;
    }
}
