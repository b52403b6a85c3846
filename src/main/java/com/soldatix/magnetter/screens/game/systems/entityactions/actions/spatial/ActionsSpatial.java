/*
 * Static factories for the spatial actions that change an entity's position, rotation or scale.
 * Each full overload gets an instance of the requested class from Actions.action, sets its end
 * value or amount, its duration and its interpolation, and returns it without running it. Each
 * shorter overload forwards to the full one with a duration of 0. For the missing interpolation,
 * the scale-to overloads fill in Interpolation.linear, while every other kind passes null.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.spatial;

import com.badlogic.gdx.math.Interpolation;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;

public class ActionsSpatial {

    /**
     * Duration 0 with linear interpolation. The start scale is not read here; it is read when the
     * action begins.
     */
    public static ScaleToAction scaleTo(float scale) {
        return scaleTo(scale, 0f);
    }

    public static ScaleToAction scaleTo(float scale, float duration) {
        return scaleTo(scale, duration, Interpolation.linear);
    }

    /**
     * The only factory family here whose default interpolation is non-null. Callers of the move,
     * rotate and scale-by overloads get null unless they pass an interpolation.
     */
    public static ScaleToAction scaleTo(float scale, float duration, Interpolation interpolation) {
        ScaleToAction action = Actions.action(ScaleToAction.class);
        action.setTarget(scale);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Relative change: amount is added to whatever scale the entity has when the action runs. For
     * example, amount 0.5 from scale 1 ends at 1.5.
     */
    public static ScaleByAction scaleBy(float amount) {
        return scaleBy(amount, 0f, null);
    }

    public static ScaleByAction scaleBy(float amount, float duration) {
        return scaleBy(amount, duration, null);
    }

    /**
     * The same three setter calls as the other full overloads, so every returned action carries
     * duration and interpolation even when they are 0 and null.
     */
    public static ScaleByAction scaleBy(float amount, float duration, Interpolation interpolation) {
        final ScaleByAction action = Actions.action(ScaleByAction.class);
        action.setAmount(amount);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Absolute target coordinates. The starting point is taken from the entity when the action
     * begins, not when this factory is called.
     */
    public static MoveToAction moveTo (float x, float y) {
        return moveTo(x, y, 0f, null);
    }

    public static MoveToAction moveTo (float x, float y, float duration) {
        return moveTo(x, y, duration, null);
    }

    public static MoveToAction moveTo (float x, float y, float duration, Interpolation interpolation) {
        final MoveToAction action = Actions.action(MoveToAction.class);
        action.setPosition(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Relative offset on both axes. For example, moveBy(5, -2) from (10, 10) ends at (15, 8).
     */
    public static MoveByAction moveBy (float x, float y) {
        return moveBy(x, y, 0f, null);
    }

    public static MoveByAction moveBy (float x, float y, float duration) {
        return moveBy(x, y, duration, null);
    }

    public static MoveByAction moveBy (float x, float y, float duration, Interpolation interpolation) {
        final MoveByAction action = Actions.action(MoveByAction.class);
        action.setAmount(x, y);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Absolute target angle, in the same units as SpatialComponent.rotation.
     */
    public static RotateToAction rotateTo(float rotation) {
        return rotateTo(rotation, 0f, null);
    }

    public static RotateToAction rotateTo (float rotation, float duration) {
        return rotateTo(rotation, duration, null);
    }

    public static RotateToAction rotateTo (float rotation, float duration, Interpolation interpolation) {
        final RotateToAction action = Actions.action(RotateToAction.class);
        action.setRotation(rotation);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Relative turn added to the current rotation. For example, rotateBy(90) from 30 ends at 120.
     */
    public static RotateByAction rotateBy(float amount) {
        return rotateBy(amount, 0f, null);
    }

    public static RotateByAction rotateBy (float amount, float duration) {
        return rotateBy(amount, duration, null);
    }

    public static RotateByAction rotateBy (float amount, float duration, Interpolation interpolation) {
        final RotateByAction action = Actions.action(RotateByAction.class);
        action.setAmount(amount);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

}
