/*
 * Spawns one flying wooden debris piece as a dynamic body that starts with the given linear and
 * angular velocity. The `Type` argument only chooses the drawable region, while size and platform
 * type are fixed at XSMALL. The code adds the fragment and a short dust-tail effect entity to the
 * engine and calls `CommonActions.fadeAndRemove` on the fragment. It mirrors
 * `RockPlatformFragment`, except that it takes a `Type` value instead of a platform size.
 */
package com.soldatix.magnetter.screens.game.entities.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.RenderOrder;
import com.soldatix.magnetter.screens.game.common.CollisionType;
import com.soldatix.magnetter.screens.game.common.CommonActions;
import com.soldatix.magnetter.screens.game.common.box2d.BodyBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Categories;
import com.soldatix.magnetter.screens.game.common.box2d.FixtureBuilder;
import com.soldatix.magnetter.screens.game.common.box2d.Masks;
import com.soldatix.magnetter.screens.game.common.entity.DrawableUtils;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.components.CollisionTypeComponent;
import com.soldatix.magnetter.screens.game.components.PhysicsComponent;
import com.soldatix.magnetter.screens.game.components.PlatformTypeComponent;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.VisualEffects;
import com.soldatix.magnetter.screens.game.environment.EnvironmentDataComponent;

public class WoodenPlatformFragment {
    /**
     * Only one wooden debris image exists, so `random()` always returns it.
     */
    private static final Array<String> regionsXS = new Array<String>(
            new String[]{"debris_wooden_xs0"});

    /**
     * The body and the platform-type component both use XSMALL, whatever `Type` is passed.
     */
    public static void createAndAdd(float x, float y, float angle, Vector2 velocity, float angularVelocity,
                                    Type type, GameContext context) {
        // Entity
        Entity entity = context.createEntity();

        // Fragments always use the extra small platform size.
        PlatformType platformType = PlatformType.XSMALL;

        // Spatial
        SpatialComponent spatialC = context.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spatialC);

        // Physics
        Body body = createBody(x, y, angle, platformType.halfWidth, platformType.halfHeight, velocity, angularVelocity, context.getWorld(), entity);
        PhysicsComponent physicsC = context.createComponent(PhysicsComponent.class).init(body);
        entity.add(physicsC);

        // Platform Type
        PlatformTypeComponent platformTypeC = context.createComponent(PlatformTypeComponent.class).init(platformType);
        entity.add(platformTypeC);

        // Wooden debris shares the `PLATFORM_FRAGMENT` collision type with rock debris.
        CollisionTypeComponent collisionTypeC = context.createComponent(CollisionTypeComponent.class)
                .init(CollisionType.PLATFORM_FRAGMENT);
        entity.add(collisionTypeC);

        EnvironmentDataComponent envData = EntityUtils.getEnvData(context);

        // Drawable
        String regionName;
        // All three `Type` constants map to the same single-entry list. Switching on a null `type`
        // throws `NullPointerException` before `default` is reached.
        switch (type) {
            case LEFT:
            case RIGHT:
            case COMMON:
                regionName = regionsXS.random();
                break;
            default:
                regionName = null;
        }
        DrawableUtils.initAtlasRegion(context, entity, regionName, envData.atlasName);
        DrawableUtils.setOrder(entity, RenderOrder.PLATFORM_DEBRIS);

        // Adding entity to the engine
        context.getEngine().addEntity(entity);

        // Adding effect entity to the engine
        Entity effectEntity = VisualEffects.dustTailShortLevel(context, entity);
        // The effect entity is built for the fragment after the fragment has been added to the
        // engine. `fadeAndRemove` is called last on the fragment.
        context.getEngine().addEntity(effectEntity);

        // Create fade out and remove action.
        CommonActions.fadeAndRemove(context, entity);
    }

    /**
     * Builds a dynamic body with one rectangle fixture of the XSMALL size in the fragment category
     * and mask. The given velocity and angular velocity are set on it.
     */
    private static Body createBody(float x, float y, float angle, float halfWidth, float halfHeight,
                                   Vector2 velocity, float angularVelocity, World world, Entity entity) {
        FixtureBuilder fb = BodyBuilder.dynamicBody(world, x, y, angle).fixture()
                .categoryBits(Categories.PLATFORM_FRAGMENT)
                .maskBits(Masks.PLATFORM_FRAGMENT)
                .rectShape(halfWidth, halfHeight);

        Body body = fb.build()
                .velocity(velocity)
                .angularVelocity(angularVelocity)
                .userData(entity).build();
        return body;
    }

    /**
     * The three constants are used here only to pick a region, and all three currently pick the
     * same one.
     */
    public enum Type {
        LEFT, RIGHT, COMMON
    }
}
