/*
 * Appear and disappear animations for modal content actors: an elastic pop-in, and a fade that
 * drops the actor and spins it.
 */
package com.soldatix.magnetter.screens.game.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.soldatix.common.scene2d.ModalHolder;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class DefaultMsgAnimations implements ModalHolder.ContentAnimations<Actor> {

    @Override
    public void performAppearAnimation(Actor actor) {
        // scaleTo without a duration sets scale x to 0 and y to 2 at once; both then settle to 1
        // over half a second with an elastic bounce.
        actor.addAction(sequence(
                scaleTo(0, 2f),
                scaleTo(1, 1, 0.5f, Interpolation.elasticOut)
        ));
    }

    @Override
    public void performDisappearAnimation(Actor actor) {
        // The spin is 75–120 degrees with a random sign, so the actor tips either way; the fade
        // ends at 0.175 s, halfway through the 0.35 s fall.
        float randDeg = MathUtils.random(75f, 120f) * (MathUtils.randomBoolean() ? 1 : -1);
        actor.addAction(parallel(
                fadeOut(0.175f),
                moveBy(0, -300, 0.35f, Interpolation.swingIn),
                rotateBy(randDeg, 0.35f, Interpolation.pow2In)
        ));
    }
}
