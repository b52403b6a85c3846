package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.traps.SlidingTrackJointBehavior;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SlidingTrackJointComponent;

/**
 * Runs a SlidingTrackJointBehavior for each body joined to a sliding track, so the body follows the
 * track's connector. Removing the joint component detaches the body from the track.
 */
public class SlidingTrackJointController extends BaseController implements EntityListener {

    // The behavior supports bodies only.
    private final static Family family = Family.all(
            SlidingTrackJointComponent.class,
            PhysicsComponent.class
    ).get();

    private final BehaviorCollection<SlidingTrackJointBehavior> behaviors = new BehaviorCollection<>();

    public SlidingTrackJointController(GameContext ctx) {
        // Runs before the Box2D step, so bodies are placed in the same frame.
        super(ctx, SystemPriorities.SLIDING_TRACK_JOINT);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        behaviors.add(entity, new SlidingTrackJointBehavior(entity, ctx));
    }

    @Override
    public void entityRemoved(Entity entity) {
        behaviors.remove(entity);
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        behaviors.update(deltaTime);
    }
}
