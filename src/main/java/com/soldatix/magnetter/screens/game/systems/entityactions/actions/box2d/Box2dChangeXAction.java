/*
 * Eases a Box2D body's x position from wherever it is when the action begins to a fixed target by
 * moving it with setTransform on each update; y and angle are read back and written unchanged.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class Box2dChangeXAction extends TemporalAction {
    private Body body;
    private float origin;
    private float target;

    @Override
    protected void begin () {
        super.begin();
        if (body == null) throw new NullPointerException("Body wasn't set");
        origin = body.getPosition().x;
    }

    @Override
    protected void update(float percent) {
        Vector2 pos = body.getPosition();
        // Linear blend from origin to target scaled by percent: origin 2, target 6 and percent
        // 0.25 give 2 + 4 × 0.25 = 3.
        pos.x = (this.origin + (this.target - this.origin) * percent);
        body.setTransform(pos, body.getAngle());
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
