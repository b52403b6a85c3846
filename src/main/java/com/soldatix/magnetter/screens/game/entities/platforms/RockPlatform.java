/*
 * Builds a static rock platform entity and can decorate it with random interior items above and
 * below it. `create` makes the Box2D body through `createBody` and attaches the spatial, physics,
 * platform-items, platform-type and collision-type components. It then picks an atlas region by
 * platform size and finally calls `createInterior`. `createInterior` asks `InteriorInfos` for one
 * random item per side and passes each to the per-item overload. That overload places the item,
 * adds it to the engine and passes it the platform entity. The platform entity itself is only
 * returned here, not added to the engine.
 */
package com.soldatix.magnetter.screens.game.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.FixtureBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfo;
import com.soldatix.magnetter.screens.game.common.interior.InteriorInfos;
import com.soldatix.magnetter.screens.game.common.interior.Placement;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformItemsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.Interior;

public class RockPlatform {
    /**
     * Radius of the two bottom-corner sensor circles. The derived constants are 0.1 (half) and
     * 0.05 (quarter).
     */
    private static final float DANGER_CORNER_RADIUS = 0.2f;
    private static final float DANGER_CORNER_RADIUS_DIV2 = DANGER_CORNER_RADIUS / 2f;
    private static final float DANGER_CORNER_RADIUS_DIV4 = DANGER_CORNER_RADIUS / 4f;

    /**
     * Shared scratch vector that carries each corner-sensor centre into `circleShape`. Each sensor
     * sets it again just before its own fixture is built.
     */
    private static final Vector2 tmp = new Vector2();

    /**
     * Same as the full overload with `surface` false, so both a top and a bottom interior item may
     * be tried.
     */
    public static Entity create(GameContext context, PlatformType type, float x, float y, float angle) {
        return create(type, x, y, angle, false, context);
    }

    /**
     * With `surface` true, no interior item is tried above the platform; a bottom item is still
     * tried.
     */
    public static Entity create(PlatformType type, float x, float y, float angle, boolean surface, GameContext context) {
        Entity entity = context.createEntity();

        // Spatial
        SpatialComponent spatialC = context.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spatialC);

        // Physics
        Body body = createBody(x, y, type.halfWidth, type.halfHeight, angle, context.getWorld(), entity);
        PhysicsComponent physicsC = context.createComponent(PhysicsComponent.class).init(body);
        PlatformItemsComponent platformItemsC = context.createComponent(PlatformItemsComponent.class);
        entity.add(platformItemsC);
        entity.add(physicsC);

        // Platform Type
        PlatformTypeComponent platformTypeC = context.createComponent(PlatformTypeComponent.class).init(type);
        entity.add(platformTypeC);

        CollisionTypeComponent collisionTypeC = context.createComponent(CollisionTypeComponent.class).init(CollisionType.PLATFORM);
        entity.add(collisionTypeC);

        // The region names below are looked up in the atlas named by the current environment data,
        // so the same names serve every environment.
        String atlasName = EntityUtils.getEnvData(context).atlasName;

        // Drawable
        switch (type) {
            case XSMALL:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_xs", atlasName);
                break;
            case LSMALL:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_ls", atlasName);
                break;
            case SMALL:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_s", atlasName);
                break;
            case MEDIUM:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_m", atlasName);
                break;
            case LARGE:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_l", atlasName);
                break;
            case XLARGE:
                DrawableUtils.initAtlasRegion(context, entity, "platform_rock_xl", atlasName);
                break;
            // Platform types not listed above get no atlas region here, though the render order
            // below is still set.
            default:
        }
        DrawableUtils.setOrder(entity, RenderOrder.PLATFORM_ROCK);

        // Interior
        createInterior(x, y, angle, type, entity, surface, context);

        return entity;
    }

    /**
     * The top slot is tried only when `surface` is false, while the bottom slot is always tried.
     * Each `getRandom` result may be null, and the overload then does nothing.
     */
    private static void createInterior(float entityX, float entityY, float entityAngle, PlatformType type, Entity entity, boolean surface, GameContext context) {
        InteriorInfos interiorInfos = context.getUtils().interiorInfos;

        // Create top interior.
        if (!surface) {
            InteriorInfo topInterior = interiorInfos.getRandomAbove(type);
            createInterior(entityX, entityY, entityAngle, topInterior, type, entity, context);
        }

        // Create bottom interior.
        InteriorInfo bottomInterior = interiorInfos.getRandomBelow(type);
        createInterior(entityX, entityY, entityAngle, bottomInterior, type, entity, context);
    }

    /**
     * Places one interior item. Null info is ignored, and otherwise the item is dropped half of
     * the time. The item's x is random but keeps its landing inside the platform width. Its y sits
     * against the top or bottom edge, shifted by its height and origin. Both values are computed
     * in the unrotated frame and then passed with the platform centre and angle to
     * `calcRotatedPos`.
     */
    private static void createInterior(float entityX, float entityY, float entityAngle,
                                       InteriorInfo info,
                                       PlatformType type, Entity entity, GameContext context) {
        if (info == null) return;

        // Randomly skip about half of the interior items.
        if (MathUtils.randomBoolean(0.5f)) return;

        // Example: halfWidth 1.5 and landing 1 give a range of 1.0. With entityX 0, offsetX falls
        // in [-1, 1], so the landing's edges stay within ±1.5.
        float offsetXRange = type.halfWidth - info.landing/2f;
        float offsetX = MathUtils.random(entityX - offsetXRange, entityX + offsetXRange);

        float entityHalfHeight;
        if (info.placement == Placement.BELOW) {
            entityHalfHeight = -type.halfHeight;
        } else {
            entityHalfHeight = type.halfHeight;
        }
        // Example: halfHeight 0.5, height 1 and originY 0 give 0.5 + 1 × 0.5 = 1.0 above the
        // centre. A BELOW item with originY 1 gives -0.5 + 1 × (-0.5) = -1.0. The height term's
        // sign depends only on originY, not on the placement.
        float offsetY = entityHalfHeight + info.height * (1f - info.originY - 0.5f) + entityY;

        Vector2 worldPos = GeomUtil.calcRotatedPos(offsetX, offsetY, entityX, entityY, entityAngle);
        final float x = worldPos.x;
        final float y = worldPos.y;

        // `postCreate` is called only after the item has been added to the engine.
        Entity interiorItem = Interior.create(x, y, entityAngle, info, entity, context);
        context.getEngine().addEntity(interiorItem);
        Interior.postCreate(context, interiorItem, info);
    }

    /**
     * Builds one static body with a solid platform outline and two sensor circles hanging under
     * its bottom corners. All three fixtures share the platform entity as the body's user data.
     */
    private static Body createBody(float x, float y, float hw, float hh, float angle, World world, Entity platformEntity) {
        // Platform body
        float topY = hh - 0.075f;
        float bottomY = -hh + 0.075f;
        // The outline is a six-sided shape with chamfered ends, 0.1 narrower than hw at the middle
        // points and 0.075 thinner than hh at top and bottom. Example: hw 1 and hh 0.25 give
        // points (-0.9, 0), (-0.75, 0.175), (0.75, 0.175), (0.9, 0), (0.75, -0.175) and (-0.75,
        // -0.175).
        float[] topBottomVertices = new float[] {
                -hw + 0.1f, 0f,
                -hw + 0.25f, topY,
                hw - 0.25f, topY,
                hw - 0.1f, 0,
                hw - 0.25f, bottomY,
                -hw + 0.25f, bottomY,
                -hw + 0.1f, 0f
        };

        // The solid fixture bounces with restitution 0.2. The two sensor circles that follow use
        // the `PLATFORM_DANGER_CORNER` category. Each is centred 0.1 in from a side and 0.05 below
        // the bottom edge, so with radius 0.2 each reaches from hh - 0.15 down to hh + 0.25 below
        // the centre. As sensors, they report overlaps but push nothing.
        FixtureBuilder fb = BodyBuilder.staticBody(world, x, y, angle).fixture()
                .categoryBits(Categories.PLATFORM)
                .maskBits(Masks.PLATFORM)
                .restitution(0.2f)
                .polygonShape(topBottomVertices);

        // Danger sensors at the bottom corners
        Body body = fb.build().fixture()
                .circleShape(DANGER_CORNER_RADIUS, tmp.set(hw - DANGER_CORNER_RADIUS_DIV2, -hh - DANGER_CORNER_RADIUS_DIV4))
                .categoryBits(Categories.PLATFORM_DANGER_CORNER)
                .maskBits(Masks.PLATFORM)
                .setSensor()
                .build().fixture()
                .circleShape(DANGER_CORNER_RADIUS, tmp.set(-hw + DANGER_CORNER_RADIUS_DIV2, -hh - DANGER_CORNER_RADIUS_DIV4))
                .categoryBits(Categories.PLATFORM_DANGER_CORNER)
                .maskBits(Masks.PLATFORM)
                .setSensor()
                .build()
                .userData(platformEntity).build();
        // Returns the body built with all three fixtures.
        return body;
    }
}
