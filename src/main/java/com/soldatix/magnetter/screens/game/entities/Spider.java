/*
 * Creates a spider on a platform, together with a separate sensor entity that carries its physics
 * body. The spider is registered in the platform's item list and added to the engine. Its
 * collision entity is built, added and bound to the spider's "body" bone. The spider's component
 * is added last and links type, length, collision entity, platform and a random web-thread flag.
 * Unlike most factories in this package, this one adds both entities to the engine itself.
 */
package com.soldatix.magnetter.screens.game.entities;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.SkeletonEntityUtils;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.common.spider.SpiderType;
import com.soldatix.magnetter.screens.game.components.BoundDeletionComponent;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.LightningTargetComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SkelBoundPhysicsComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.components.TriggerComponent;
import com.soldatix.magnetter.screens.game.components.objects.SpiderComponent;

public class Spider {
    /**
     * Shared scratch vector used by both creation paths. It is static and never reset, so calls
     * must not overlap.
     */
    private static final Vector2 tmpVec2 = new Vector2();

    public static Entity createAndAdd(final GameContext ctx, final Entity platform, final SpiderType type, final SpiderLength length) {
        // The placement is written into the scratch vector and its x and y are passed by value at
        // the next call. That matters because createCollisionEntity overwrites tmpVec2 later in
        // the same call chain.
        Vector2 pos = tmpVec2;
        // The edge gap of 0.25 is passed to the placement helper along with the platform.
        float EDGE_GAP = 0.25f;
        EntityUtils.selectPlatformPlacement(pos, platform, EDGE_GAP);
        return createAndAdd(ctx, pos.x, pos.y, platform, type, length);
    }

    public static Entity createAndAdd(final GameContext ctx, final float x, final float y, final Entity platform, final SpiderType type, final SpiderLength length) {
        PooledEngine engine = ctx.getEngine();

        Entity spider = engine.createEntity();
        spider.add(engine.createComponent(SpatialComponent.class).init(x, y));

        DrawableUtils.initSkeleton(ctx, spider, "spider");
        DrawableUtils.setOrder(spider, RenderOrder.SPIDER);
        DrawableUtils.prepareSkelAnim(ctx, spider);

        // The platform must already have a platform-items component; otherwise the mapper returns
        // null and this line throws.
        Mappers.PLATFORM_ITEMS.get(platform).items.add(spider);

        ctx.getEngine().addEntity(spider);

        // Collision lives on its own entity so that its body can follow the spider's skeleton bone
        // through SkelBoundPhysicsComponent.
        Entity collisionEntity = createCollisionEntity(ctx, spider, x, y);
        ctx.getEngine().addEntity(collisionEntity);

        boolean withWebThread;
        // Only the five listed types can get a web thread, each with a 75% chance: a random value
        // of 0.6 gives true and 0.8 gives false. Every other type always gets false.
        switch (type) {
            case POINTS_STEAL:
            case REDUCE_CONTROL:
            case REDUCE_VISION:
            case GAIN_SPEED:
            case REVERSE_CONTROL:
                // These types get the flag with a 75% chance
                withWebThread = MathUtils.random() < 0.75f;
                break;
            default:
                withWebThread = false;
                break;
        }

        // This component is added after the spider is already in the engine; Ashley updates family
        // membership when a component is added.
        spider.add(engine.createComponent(SpiderComponent.class).init(type, length, collisionEntity, platform, withWebThread));
        return spider;
    }

    private static Entity createCollisionEntity(final GameContext ctx, final Entity spider, final float x, final float y) {
        PooledEngine engine = ctx.getEngine();
        Entity entity = engine.createEntity();

        // Deletion is bound to the spider, so removing the spider also removes this collision
        // entity.
        entity.add(engine.createComponent(BoundDeletionComponent.class).init(spider));
        entity.add(engine.createComponent(SkelBoundPhysicsComponent.class).init(spider, "body"));

        // Collision box
        final Circle circle = GeomUtil.findEqualCircle(SkeletonEntityUtils.extractBBAttachVertices(spider, "collision_bb"));
        Vector2 localCenter = tmpVec2.set(circle.x, circle.y);
        float radius = circle.radius;

        // The body is dynamic so that it can be moved to follow the bone. Gravity scale is zero so
        // it does not fall, and the sensor flag means it detects overlaps without pushing
        // anything.
        Body body = BodyBuilder.dynamicBody(ctx.getWorld(), x, y, 0)
                .gravityScale(0f)
                .fixture().setSensor()
                .categoryBits(Categories.COMMON)
                .maskBits(Masks.SPIDER)
                .circleShape(radius, localCenter)
                .build()
                .userData(entity)
                .build();
        entity.add(engine.createComponent(PhysicsComponent.class).init(body));

        entity.add(engine.createComponent(SpatialComponent.class).init(x, y));
        entity.add(ctx.createComponent(LightningTargetComponent.class).init(LightningTargetComponent.PRIORITY_SPIDER));
        entity.add(engine.createComponent(CollisionTypeComponent.class).init(CollisionType.SPIDER));
        entity.add(engine.createComponent(TriggerComponent.class).init());

        return entity;
    }
}
