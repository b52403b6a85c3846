package com.soldatix.magnetter.screens.game.systems.entityactions.actions.drawable;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;

/**
 * Factories for drawable actions. Overloads without a duration pass 0, and those without an
 * interpolation pass null.
 */
public class ActionsDrawable {

    // region Drawable
    public static VisibleAction show () {
        // Same as visible(true); hide() is visible(false).
        return visible(true);
    }

    public static VisibleAction hide () {
        return visible(false);
    }

    public static VisibleAction visible (boolean visible) {
        VisibleAction action = Actions.action(VisibleAction.class);
        action.setVisible(visible);
        return action;
    }

    public static ColorAction color (Color color) {
        // A duration of 0 makes the color change a single step rather than a gradual tween.
        return color(color, 0);
    }

    public static ColorAction color (Color color, float duration) {
        return color(color, duration, null);
    }

    public static ColorAction color (Color color, float duration, Interpolation interpolation) {
        ColorAction action = Actions.action(ColorAction.class);
        // The color is handed to the action as given.
        action.setEndColor(color);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /** Sets the alpha to 0.
     * @return {@link #alpha(float, float, Interpolation)} */
    public static AlphaAction fadeOut (float duration) {
        // Fades alpha to 0 over duration. The starting alpha is whatever the drawable has when the
        // action runs.
        return fadeOut(duration, null);
    }

    /** Sets the alpha to 0.
     * @return {@link #alpha(float, float, Interpolation)} */
    public static AlphaAction fadeOut (float duration, Interpolation interpolation) {
        return alpha(0, duration, interpolation);
    }

    /** Sets the alpha to 1.
     * @return {@link #alpha(float, float, Interpolation)} */
    public static AlphaAction fadeIn (float duration) {
        // Fades alpha to 1 over duration, with a null interpolation.
        return fadeIn(duration, null);
    }

    /** Sets the alpha to 1.
     * @return {@link #alpha(float, float, Interpolation)} */
    public static AlphaAction fadeIn (float duration, Interpolation interpolation) {
        return alpha(1, duration, interpolation);
    }

    /** Sets the alpha transparency of a drawable color. */
    public static AlphaAction alpha (float a) {
        // Immediate alpha change: duration 0 and null interpolation.
        return alpha(a, 0, null);
    }

    /** Sets the alpha transparency of a drawable color. */
    public static AlphaAction alpha (float a, float duration) {
        return alpha(a, duration, null);
    }

    /** Sets the alpha transparency of a drawable color. */
    public static AlphaAction alpha (float a, float duration, Interpolation interpolation) {
        AlphaAction action = Actions.action(AlphaAction.class);
        action.setAlpha(a);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
    // endregion
}
