/*
 * Holds a time factor that other code reads with getTimeFactor and changes either instantly or by
 * a timed tween. A tween runs as a TemporalAction on IndependentEntityActionSystem, which must
 * already be in the engine when this system is added. Only one tween runs at a time, because each
 * change first detaches the running action.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.magnetter.screens.game.systems.entityactions.EntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.IndependentEntityActionSystem;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class TimeFactorSystem extends EntitySystem {

    private EntityActionSystem actionSystem;

    private final TimeFactorAction action = new TimeFactorAction();
    private float timeFactor = 1f;

    public TimeFactorSystem() {
        // Processing is off, so update is never run for this system; the value changes only
        // through the setters and the action.
        setProcessing(false);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        actionSystem = engine.getSystem(IndependentEntityActionSystem.class);
    }

    public float getTimeFactor() {
        return timeFactor;
    }

    public void changeTimeFactor(float timeFactor) {
        if (action.isAttached()) {
            actionSystem.removeAction(action);
        }
        this.timeFactor = timeFactor;
    }

    public void changeTimeFactor(float target, float duration) {
        changeTimeFactor(target, duration, Interpolation.linear);
    }
    public void changeTimeFactor(float target, float duration, Interpolation interpolation) {
        if (action.isAttached()) {
            actionSystem.removeAction(action);
        }
        // The tween starts from the current value, so an interrupted tween continues from wherever
        // it stopped.
        action.source = timeFactor;
        action.target = target;
        action.setDuration(duration);
        action.setInterpolation(interpolation);
        action.restart();
        actionSystem.addAction(action);
    }

    private class TimeFactorAction extends TemporalAction {
        float source;
        float target;

        @Override
        protected void update(float percent) {
            // For example, source 1, target 0.5 and percent 0.4 give 0.8.
            timeFactor = source + (target - source) * percent;
        }
    }
}
