/*
 * Builds a static wooden platform entity with a plain rectangular Box2D fixture. It uses the same
 * `PLATFORM` category and mask as the rock platform but the collision type `WOODEN_PLATFORM`. It
 * has no corner sensors and no interior items. It gets spatial, physics, platform-items,
 * platform-type and collision-type components plus an atlas region for its size and a wooden
 * render order. The entity is returned without being added to the engine.
 */
package com.soldatix.magnetter.screens.game.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.FixtureBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;

public class WoodenPlatform {
    /**
     * The body is created first with the entity as its user data, and the components are attached
     * afterwards.
     */
    public static Entity create(GameContext context, PlatformType type, float x, float y, float angle) {
        // Entity
        Entity entity = context.createEntity();

        // Spatial
        SpatialComponent spatialC = context.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spatialC);

        // Physics
        Body body = createBody(x, y, angle, type.halfWidth, type.halfHeight, context.getWorld(), entity);
        PhysicsComponent physicsC = context.createComponent(PhysicsComponent.class).init(body);
        // An empty `PlatformItemsComponent` is attached just like on rock platforms, even though
        // nothing here fills it.
        entity.add(context.createComponent(PlatformItemsComponent.class));
        entity.add(physicsC);

        // Platform Type
        PlatformTypeComponent platformTypeC = context.createComponent(PlatformTypeComponent.class).init(type);
        entity.add(platformTypeC);

        CollisionTypeComponent collisionTypeC = context.createComponent(CollisionTypeComponent.class)
                .init(CollisionType.WOODEN_PLATFORM);
        entity.add(collisionTypeC);

        // The regions are looked up in the atlas named by the current environment data.
        String atlasName = EntityUtils.getEnvData(context).atlasName;

        // Drawable
        switch (type) {
            case WOODEN_SMALL:
                DrawableUtils.initAtlasRegion(context, entity, "platform_wooden_s", atlasName);
                break;
            case WOODEN_MEDIUM:
                DrawableUtils.initAtlasRegion(context, entity, "platform_wooden_m", atlasName);
                break;
            // Types other than the two wooden sizes leave the entity without an atlas region,
            // though the render order is still set.
            default:
        }
        DrawableUtils.setOrder(entity, RenderOrder.PLATFORM_WOODEN);

        return entity;
    }

    /**
     * Builds a static body whose single rectangle fixture spans exactly halfWidth by halfHeight.
     * It has no restitution setting and no sensors, unlike the rock outline.
     */
    private static Body createBody(float x, float y, float angle, float halfWidth, float halfHeight,
                                   World world, Entity entity) {
        FixtureBuilder fb = BodyBuilder.staticBody(world, x, y, angle).fixture()
                .categoryBits(Categories.PLATFORM)
                .maskBits(Masks.PLATFORM)
                .rectShape(halfWidth, halfHeight);

        // Returns the body with the platform entity set as its user data.
        Body body = fb.build().userData(entity).build();
        return body;
    }
}
