/*
 * Assembles the player entity. It adds hero data, jetpack, spatial position, a physics body,
 * velocity, direction, collision type, velocity control, a Spine skeleton drawn at HERO order, and
 * destroyer mode. The body is a zero-gravity, fixed-rotation circle sized by heroInfo's radius.
 * The entity is the body's user data, so physics contacts lead back to it.
 */
package com.soldatix.magnetter.screens.game.entities.hero;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.data.HeroInfo;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.Direction;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.DestroyerModeComponent;
import com.soldatix.magnetter.screens.game.components.DirectionComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.VelocityComponent;
import com.soldatix.magnetter.screens.game.components.VelocityControlledComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroComponent;
import com.soldatix.magnetter.screens.game.components.objects.HeroJetpackComponent;

public class Hero {

    /**
     * x and y seed both the SpatialComponent and the body. Every component added directly here
     * comes from the engine pool, unlike in the border builders. The skeleton name comes from
     * heroInfo.
     */
    public static Entity create(GameContext ctx, HeroInfo heroInfo, float x, float y) {
        PooledEngine engine = ctx.getEngine();
        final Entity entity = engine.createEntity();

        entity.add(engine.createComponent(HeroComponent.class).init(heroInfo));
        entity.add(engine.createComponent(HeroJetpackComponent.class).init());
        entity.add(engine.createComponent(SpatialComponent.class).init(x, y, 0));
        PhysicsComponent physicsComponent = engine.createComponent(PhysicsComponent.class)
                .init(createBody(x, y, heroInfo.getRadius(), ctx.getWorld(), entity));
        // inheritRotation is switched off on this physics component, alongside the fixed-rotation
        // body set up below.
        physicsComponent.inheritRotation = false;
        entity.add(physicsComponent);
        entity.add(engine.createComponent(VelocityComponent.class));
        // Direction starts as UNDEFINED.
        entity.add(engine.createComponent(DirectionComponent.class).init(Direction.UNDEFINED));
        entity.add(engine.createComponent(CollisionTypeComponent.class).init(CollisionType.HERO));
        entity.add(engine.createComponent(VelocityControlledComponent.class).init());

        DrawableUtils.initSkeleton(ctx, entity, heroInfo.getSkeleton());
        DrawableUtils.setOrder(entity, RenderOrder.HERO);
        // Same skeleton setup order as shockWave: initSkeleton first, then prepareSkelAnim, with
        // the draw order set between them.
        DrawableUtils.prepareSkelAnim(ctx, entity);

        entity.add(engine.createComponent(DestroyerModeComponent.class));

        return entity;
    }

    private static Body createBody(float x, float y, float radius, World world, Entity entity) {
        // Dynamic but with gravityScale 0 and fixed rotation, so it moves only through velocities
        // or forces and contacts cannot spin it. Density 1 makes its mass equal to the circle's
        // area.
        return BodyBuilder.dynamicBody(world, x, y, 0)
                .gravityScale(0)
                .setFixedRotation()
                .fixture()
                    .categoryBits(Categories.HERO)
                    .circleShape(radius)
                    .density(1)
                    .build()
                    .userData(entity)
                    .build();
    }

}
