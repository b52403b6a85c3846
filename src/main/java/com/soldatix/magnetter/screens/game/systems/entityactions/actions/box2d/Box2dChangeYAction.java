/*
 * Vertical counterpart of the x-position action: each update moves the body so its y lies between
 * the y captured at begin and the target, keeping x and angle as they are.
 */
package com.soldatix.magnetter.screens.game.systems.entityactions.actions.box2d;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.systems.entityactions.actions.TemporalAction;

public class Box2dChangeYAction extends TemporalAction {

    private Body body;
    private float origin;
    private float target;

    @Override
    protected void begin () {
        super.begin();
        // The body must be set before the action begins; reset clears it, so a reused instance
        // needs setBody again or fails here.
        if (body == null) throw new NullPointerException("Body wasn't set");
        origin = body.getPosition().y;
    }

    @Override
    protected void update(float percent) {
        Vector2 pos = body.getPosition();
        pos.y = (this.origin + (this.target - this.origin) * percent);
        body.setTransform(pos, body.getAngle());
    }

    public void setBody(Body body) {
        this.body = body;
    }

    public void setTarget(float y) {
        this.target = y;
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
