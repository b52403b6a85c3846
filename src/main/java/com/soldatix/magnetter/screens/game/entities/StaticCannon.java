/*
 * Creates a static cannon: a fixed solid circle of diameter 1 with a skeleton animation. It
 * carries a cannon component that holds the muzzle coordinates and a stand-on-ground flag. It is
 * tagged with the static-cannon collision type and marked as a lightning target with trap
 * priority.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.objects.StaticCannonComponent;

public class StaticCannon {
    /**
     * Diameter of the body circle; the fixture radius is half of it, 0.5.
     */
    public static final float DIAMETER = 1.0f;

    public static Entity create(float x, float y, float muzzleX, float muzzleY, boolean standOnGround, GameContext ctx){
        Entity entity = ctx.createEntity();

        entity.add(ctx.createComponent(SpatialComponent.class).init(x, y, 0));
        // The body is created with this entity as its user data, so contacts can be traced back to
        // the cannon.
        entity.add(ctx.createComponent(PhysicsComponent.class).init(createBody(x, y, ctx.getWorld(), entity)));
        // The muzzle coordinates and the ground flag are stored as given; this factory does not
        // check them against the body position.
        entity.add(ctx.createComponent(StaticCannonComponent.class).init(muzzleX, muzzleY).standOnGround(standOnGround));
        entity.add(ctx.createComponent(CollisionTypeComponent.class).init(CollisionType.STATIC_CANNON));
        // Uses trap priority, unlike the spider and chest factories in this package, which use
        // their own priorities.
        entity.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_TRAP));

        DrawableUtils.initSkeleton(ctx, entity, "static_cannon");
        DrawableUtils.setOrder(entity, RenderOrder.STATIC_CANNON);
        DrawableUtils.prepareSkelAnim(ctx, entity);

        return entity;
    }

    private static Body createBody(final float x, final float y,
                                   final World world, final Entity userData) {
        // The body is static and not a sensor, so the cannon never moves and physically blocks
        // whatever its mask collides with.
        return BodyBuilder.staticBody(world, x, y, 0)
                .fixture()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.STATIC_CANNON)
                .circleShape(DIAMETER / 2f)
                .build()
                .userData(userData)
                .build();
    }
}
