/*
 * Factories for actions that tween plain mutable values: a MutableFloat toward an absolute target
 * or by an amount, and a Vector2 toward a point. Shorter overloads fill in a zero duration and
 * then a null interpolation before reaching the full form, which obtains the action through
 * Actions.action and configures it.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.mutable;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.common.MutableFloat;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;

public class ActionsMutable {
    public static VectorChangeToAction changeTo(Vector2 vec, float toX, float toY, float duration, Interpolation interpolation) {
        VectorChangeToAction action = Actions.action(VectorChangeToAction.class);
        action.setValue(vec);
        // The target is passed as two floats and stored in the action's own vector, so the action
        // holds no reference to any caller vector for it.
        action.setTarget(toX, toY);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static ChangeToAction changeTo(MutableFloat mf, float target) {
        return changeTo(mf, target, 0);
    }

    public static ChangeToAction changeTo(MutableFloat mf, float target, float duration) {
        return changeTo(mf, target, duration, null);
    }

    public static ChangeToAction changeTo(MutableFloat mf, float target, float duration, Interpolation interpolation) {
        ChangeToAction action = Actions.action(ChangeToAction.class);
        action.setValue(mf);
        action.setTarget(target);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static ChangeByAction changeBy(MutableFloat mf, float amount) {
        return changeBy(mf, amount, 0);
    }

    public static ChangeByAction changeBy(MutableFloat mf, float amount, float duration) {
        return changeBy(mf, amount, duration, null);
    }

    public static ChangeByAction changeBy(MutableFloat mf, float amount, float duration, Interpolation interpolation) {
        ChangeByAction action = Actions.action(ChangeByAction.class);
        action.setValue(mf);
        // The amount is handed over unchanged; ChangeByAction decides how it is applied to the
        // value.
        action.setAmount(amount);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
}
