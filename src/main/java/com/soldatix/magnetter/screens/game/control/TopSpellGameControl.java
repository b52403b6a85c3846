/*
 * Flies toward the half of the screen width a touch lands on. A touch in the upper 60 percent of
 * the screen height also casts a spell, since screen y grows downward from the top. Releases are
 * reported per pointer.
 */
package com.soldatix.magnetter.screens.game.control;

import com.badlogic.gdx.Gdx;
import com.soldatix.magnetter.screens.game.GameContext;

public class TopSpellGameControl extends BaseGameControl {

    private static final float SPELL_OFFSET_RATIO = 0.6f;

    public TopSpellGameControl(GameContext context, GameControlExecutor executor) {
        super(context, executor);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        final float layoutHeight = Gdx.graphics.getHeight();

        if (screenX < Gdx.graphics.getWidth()*0.5f) {
            executor.flyLeft(pointer);
        } else {
            executor.flyRight(pointer);
        }

        // For a 1000-pixel-tall screen, y below 600 casts, while y of 600 or more only flies.
        if (screenY < layoutHeight*SPELL_OFFSET_RATIO) {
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
