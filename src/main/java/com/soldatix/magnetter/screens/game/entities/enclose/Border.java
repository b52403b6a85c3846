/*
 * Builds a solid side wall. The entity gets a spatial position, a kinematic Box2D rectangle body
 * in the BORDER category, the BORDER collision type and a velocity-controlled marker. The body is
 * built with the entity as its user data, so contacts can be mapped back to the entity.
 */
package com.soldatix.magnetter.screens.game.entities.enclose;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;

public class Border {

    /**
     * The same x and y seed both the SpatialComponent and the body.
     */
    public static Entity create(float width, float height, float x, float y,
                                World world, final GameContext ctx) {

        // ECS entity creation
        final Entity entity = ctx.createEntity();
        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));
        entity.add(ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, width, height, world, entity)));
        // This VelocityControlledComponent is made with new rather than from the engine pool,
        // unlike the other components.
        entity.add(new VelocityControlledComponent());
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.BORDER));

        return entity;
    }

    private static Body createBody(float x, float y, float width, float height, World world, Entity entity) {
        // Kinematic, so contacts never push it. Restitution 0.2 gives a small bounce, and friction
        // 0 lets bodies slide along it. The first build closes the fixture and the second closes
        // the body.
        return BodyBuilder.kinematicBody(world, x, y)
                .fixture()
                    .categoryBits(Categories.BORDER)
                    .rectShape(width, height)
                    .density(1)
                    .restitution(0.2f)
                    .friction(0)
                    .build()
                    .userData(entity)
                    .build();
    }
}
