/*
 * Destroys Box2D bodies in step with entity removal. While it is in the engine, the system listens
 * for entities that have a PhysicsComponent. On each removal it takes the body from that component
 * and destroys it in the context's physics world. It never runs per frame; all of its work happens
 * in the listener callback.
 */
package com.soldatix.magnetter.screens.game.systems.nonentity;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;

/** Destroys the physics body of every physics entity removed from the engine */
public class DestroyerSystem extends EntitySystem implements EntityListener {
    private final GameContext ctx;

    private final Family family;

    public DestroyerSystem(GameContext ctx) {
        // No per-frame work is needed, so update is switched off.
        setProcessing(false);
        this.ctx = ctx;
        family = Family.all(PhysicsComponent.class).get();
    }

    @Override
    public void addedToEngine(Engine engine) {
        super.addedToEngine(engine);

        // The listener is registered on the context's engine rather than the argument, and only
        // for the physics family, so only entities with a PhysicsComponent trigger entityRemoved.
        ctx.getEngine().addEntityListener(family, this);
    }

    @Override
    public void removedFromEngine(Engine engine) {
        super.removedFromEngine(engine);

        // After removal the system stops destroying bodies, so entities removed later keep theirs
        // in the world.
        ctx.getEngine().removeEntityListener(this);
    }

    @Override
    public void entityAdded(Entity entity) {
    }

    @Override
    public void entityRemoved(Entity entity) {
        destroyBody(entity);
    }

    private void destroyBody(Entity entity) {
        PhysicsComponent physics = Mappers.PHYSICS.get(entity);
        Body body = physics.body;

        // This relies on the removed entity still carrying its PhysicsComponent when the callback
        // fires.
        ctx.getWorld().destroyBody(body);
    }
}
