/*
 * Static factories that build the Box2D tweening actions: each obtains an instance through
 * Actions.action, gives it the body, end value, duration and interpolation, and returns it
 * unstarted. The end value is absolute, not an offset. The start value is read from the body only
 * when the action begins, so a body moved between creation and start still eases from where it is.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.box2d;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.Actions;

public class ActionsBox2d {

    // region Box2D
    public static Box2dChangeYAction changeYTo(Body body, float target, float duration, Interpolation interpolation) {
        Box2dChangeYAction action = Actions.action(Box2dChangeYAction.class);
        action.setBody(body);
        action.setTarget(target);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    public static Box2dChangeXAction changeXTo(Body body, float target, float duration, Interpolation interpolation) {
        Box2dChangeXAction action = Actions.action(Box2dChangeXAction.class);
        action.setBody(body);
        action.setTarget(target);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }

    /**
     * Unlike the two factories above, this one eases the body's x velocity rather than its
     * position.
     */
    public static Box2dChangeXVelAction changeXVelTo(Body body, float target, float duration, Interpolation interpolation) {
        Box2dChangeXVelAction action = Actions.action(Box2dChangeXVelAction.class);
        action.setBody(body);
        action.setTarget(target);
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        return action;
    }
    // endregion
}
