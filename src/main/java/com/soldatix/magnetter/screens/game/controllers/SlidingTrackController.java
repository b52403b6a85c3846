/*
 * Gives each entity with a SlidingTrackComponent a SlidingTrackBehavior unless the component's
 * customBehavior flag is set, drops that behavior when the entity leaves the engine, and advances
 * every held behavior once per frame through update.
 */
package com.soldatix.magnetter.screens.game.controllers;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.Family;
import com.soldatix.magnetter.common.behavior.BehaviorCollection;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.traps.SlidingTrackBehavior;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;

public class SlidingTrackController extends BaseController implements EntityListener {

    private final static Family family = Family.all(
            SlidingTrackComponent.class
    ).get();

    private final BehaviorCollection<SlidingTrackBehavior> behaviors = new BehaviorCollection<>();

    public SlidingTrackController(GameContext ctx) {
        super(ctx);
        setProcessing(true);
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);
        // Registering for this family makes the engine call entityAdded and entityRemoved for
        // matching entities; removedFromEngine unregisters the same listener.
        engine.addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);
        engine.removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
        // Entities flagged customBehavior get no behavior from this controller, and entityRemoved
        // checks the same flag so that add and remove stay paired for each entity.
        if (!Mappers.SLIDING_TRACK.get(entity).customBehavior) {
            behaviors.add(entity, new SlidingTrackBehavior(entity, ctx));
        }
    }

    @Override
    public void entityRemoved(Entity entity) {
        if (!Mappers.SLIDING_TRACK.get(entity).customBehavior) {
            behaviors.remove(entity);
        }
    }

    @Override
    public void update(float deltaTime) {
        super.update(deltaTime);

        // Only behaviors created in entityAdded are ticked here, so custom-behavior tracks are not
        // updated by this controller.
        behaviors.update(deltaTime);
    }
}
