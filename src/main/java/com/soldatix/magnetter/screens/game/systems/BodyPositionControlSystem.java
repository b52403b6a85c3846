/*
 * Each update, moves an entity's physics body to the point held in its BodyPositionComponent
 * whenever that point differs from the entity's spatial position. A Node looks up the physics,
 * spatial and body-position components once per entity, and processNode reuses them every frame.
 */
package com.soldatix.magnetter.screens.game.systems;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.soldatix.common.ashley.NodeIteratingSystem;
import com.soldatix.magnetter.screens.game.SystemPriorities;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.BodyPositionComponent;

public class BodyPositionControlSystem extends NodeIteratingSystem<BodyPositionControlSystem.Node> {

    public BodyPositionControlSystem() {
        super(SystemPriorities.BODY_POSITION_CONTROL, Family.all(BodyPositionComponent.class).get());
    }

    @Override
    protected Node createNode(Entity entity) {
        return new Node(entity);
    }

    @Override
    protected void processNode(Node node, float deltaTime) {
        // Exact float comparison: setTransform runs only when at least one coordinate differs, so
        // a body that already sits at the target is left alone.
        if (node.spatial.x == node.bodyPosition.x && node.spatial.y == node.bodyPosition.y) {
            return;
        }

        // Only the position comes from the body-position component; the rotation is copied from
        // the spatial component, so the body's angle is kept as it was.
        node.physics.body.setTransform(node.bodyPosition.x, node.bodyPosition.y, node.spatial.rotation);
    }

    public static class Node {
        public final PhysicsComponent physics;
        public final SpatialComponent spatial;
        public final BodyPositionComponent bodyPosition;

        public Node(Entity entity) {
            physics = Mappers.PHYSICS.get(entity);
            spatial = Mappers.SPATIAL.get(entity);
            // bodyPosition is read through Mappers.COG, not through a mapper named after
            // BodyPositionComponent.
            bodyPosition = Mappers.COG.get(entity);
        }
    }

}
