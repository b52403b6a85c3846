/*
 * Builds a sensor strip that detects objects crossing it without blocking them. It is a
 * zero-gravity dynamic Box2D body with a sensor fixture, tagged BORDER_DESTROYER and given a
 * HeroPositionLandmarkComponent. The caller picks the collision category through type, so one
 * builder serves strips with different filtering.
 */
package com.soldatix.magnetter.screens.game.entities.enclose;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.HeroPositionLandmarkComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;

public class DestroyerBorder {

    /**
     * type becomes the fixture's category bits; WorldEnclose passes the bottom and top destroyer
     * platform categories.
     */
    public static Entity create(float width, float height, float x, float y,
                                World world, final GameContext ctx, short type) {

        // ECS entity creation
        final Entity entity = ctx.createEntity();
        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));
        entity.add(ctx.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, width, height, world, entity, type)));
        entity.add(new VelocityControlledComponent());
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.BORDER_DESTROYER));
        // HeroPositionLandmarkComponent is made with new and no arguments, outside the engine
        // pool.
        entity.add(new HeroPositionLandmarkComponent());

        return entity;
    }

    private static Body createBody(float x, float y, float width, float height, World world, Entity entity, short type) {
        // Dynamic with gravityScale 0, so it holds still unless moved. Its sensor fixture reports
        // contacts without any collision response, so nothing pushes it.
        return BodyBuilder.dynamicBody(world, x, y, 0)
                .gravityScale(0)
                .fixture()
                    .categoryBits(type)
                    .rectShape(width, height)
                    .setSensor()
                    .build()
                    .userData(entity).build();
    }
}
