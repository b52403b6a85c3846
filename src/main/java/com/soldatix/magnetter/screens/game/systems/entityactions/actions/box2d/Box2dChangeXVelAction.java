/*
 * Eases a Box2D body's x velocity from its value when the action begins to a target, rewriting the
 * velocity on each update while the y component is read back and kept.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class Box2dChangeXVelAction extends TemporalAction {
    private Body body;
    private float origin;
    private float target;

    @Override
    protected void begin () {
        super.begin();
        if (body == null) throw new NullPointerException("Body wasn't set");
        // The origin is captured here, not at creation, so the ramp starts from whatever speed the
        // body has when the action actually begins.
        origin = body.getLinearVelocity().x;
    }

    @Override
    protected void update(float percent) {
        Vector2 vel = body.getLinearVelocity();
        vel.x = (this.origin + (this.target - this.origin) * percent);
        body.setLinearVelocity(vel);
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setTarget(float x) {
        this.target = x;
    }

    public void restart() {
        super.restart();
        origin = 0f;
    }

    public void reset() {
        super.reset();
        body = null;
    }
}
