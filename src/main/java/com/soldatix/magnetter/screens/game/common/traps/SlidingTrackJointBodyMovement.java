/*
 * Places a Box2D body at a given position and keeps its current angle.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;

public class SlidingTrackJointBodyMovement implements SlidingTrackJointMovement {

    private final Body body;

    public SlidingTrackJointBodyMovement(Entity entity) {
        this.body = Mappers.PHYSICS.get(entity).body;
    }

    @Override
    public void setPosition(float x, float y) {
        // In Box2D, setTransform moves the body directly and leaves its velocity unchanged.
        body.setTransform(x, y, body.getAngle());
    }
}
