/*
 * Copies Box2D body state into entity components each frame. For every entity with physics and
 * spatial components, a pooled node caches the components when the entity enters the family.
 * processNode then writes the body's position into the spatial component and its linear velocity
 * into the velocity component when the entity has one. It also writes the body's angle into the
 * spatial rotation when inheritRotation is set.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.ashley.PoolableNodeIteratingSystem;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityComponent;

public class Box2dMotionSystem extends PoolableNodeIteratingSystem<Box2dMotionSystem.Box2dMotionNode> {

    public static final Family family = Family.all(
            PhysicsComponent.class,
            SpatialComponent.class
    ).get();

    public Box2dMotionSystem() {
        super(SystemPriorities.BOX2D_MOTION, family, Box2dMotionNode.class);
    }

    @Override
    protected void initializeNode(Entity entity, Box2dMotionNode node) {
        node.init(entity);
    }

    @Override
    public void processNode(Box2dMotionNode node, float deltaTime) {
        Body body = node.physicsComponent.body;

        Vector2 bodyPosition = body.getPosition();
        node.spatialComponent.x = bodyPosition.x;
        node.spatialComponent.y = bodyPosition.y;

        // Velocity is optional because it isn't part of the family; the mapper leaves this field
        // null for entities without a VelocityComponent.
        if (node.velocityComponent != null) {
            node.velocityComponent.velocity.set(body.getLinearVelocity());
        }

        // Without inheritRotation the spatial rotation is left to other code; the body angle is in
        // radians and is stored unchanged.
        if (node.physicsComponent.inheritRotation) {
            float rotationRad = body.getAngle();
            node.spatialComponent.rotation = rotationRad;
        }
    }

    public static class Box2dMotionNode implements Pool.Poolable {
        public SpatialComponent spatialComponent;
        public PhysicsComponent physicsComponent;
        public VelocityComponent velocityComponent;

        public void init(Entity entity) {
            spatialComponent = Mappers.SPATIAL.get(entity);
            physicsComponent = Mappers.PHYSICS.get(entity);
            velocityComponent = Mappers.VELOCITY.get(entity);
        }

        @Override
        public void reset() {
            physicsComponent = null;
            spatialComponent = null;
            velocityComponent = null;
        }
    }

}
