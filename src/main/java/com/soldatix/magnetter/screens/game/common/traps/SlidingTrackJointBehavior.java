/*
 * Each update places an entity at its track's spatial position plus the track's connectorPos. The
 * move goes through a SlidingTrackJointMovement strategy, and only a physics-body version exists.
 * The track entity is taken from the entity's SlidingTrackJointComponent.
 */
package com.soldatix.magnetter.screens.game.common.traps;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.common.behavior.BaseBehavior;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SlidingTrackJointComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;

public class SlidingTrackJointBehavior extends BaseBehavior {

    private final GameContext ctx;
    private final SlidingTrackComponent track;
    private final SpatialComponent trackSpatial;

    private final SlidingTrackJointMovement movement;
    private final Vector2 tmp = new Vector2();

    public SlidingTrackJointBehavior(Entity entity, GameContext ctx) {
        this.ctx = ctx;
        SlidingTrackJointComponent joint = Mappers.SLIDING_TRACK_JOINT.get(entity);
        // The track's component and spatial are kept, and both are read again on each update.
        this.track = Mappers.SLIDING_TRACK.get(joint.track);
        trackSpatial = Mappers.SPATIAL.get(joint.track);

        this.movement = resolveMovement(entity);
    }

    /**
     * Called once, from the constructor, so an entity without a physics component fails at
     * construction.
     */
    private SlidingTrackJointMovement resolveMovement(Entity entity) {
        if (!Mappers.PHYSICS.has(entity)) {
            throw new IllegalStateException("Track joint movement implemented only for Body");
        }

        return new SlidingTrackJointBodyMovement(entity);
    }

    @Override
    public void update(float deltaTime) {
        // The spatial is read each frame, so the joint follows both the track's own position and
        // its connector.
        tmp.set(trackSpatial.x, trackSpatial.y);
        tmp.add(track.connectorPos);

        movement.setPosition(tmp.x, tmp.y);
    }
}
