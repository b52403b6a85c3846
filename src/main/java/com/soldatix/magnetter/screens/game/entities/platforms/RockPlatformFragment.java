/*
 * Spawns one flying rock debris piece as a dynamic body that starts with the given linear and
 * angular velocity. The entity gets spatial, physics, platform-type and collision-type components
 * and a drawable region. Unlike `RockPlatform`, this code adds the entity to the engine itself and
 * returns nothing. It also adds a short dust-tail effect entity built for the fragment and calls
 * `CommonActions.fadeAndRemove` on the fragment. The region is drawn at random on each call from a
 * small fixed list per size.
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

public class RockPlatformFragment {
    /**
     * Three extra-small debris images, one of which is chosen at random for each fragment.
     */
    private static final Array<String> regionsXS = new Array<String>(
            new String[]{"debris_rock_xs0", "debris_rock_xs1", "debris_rock_xs2"});
    /**
     * The large-small size has a single region, which is the same image as the large-small
     * platform.
     */
    private static final Array<String> regionsLS = new Array<String>(
            new String[]{"platform_rock_ls"});

    /**
     * The body uses the full half-width and half-height of the given type. Only XSMALL and LSMALL
     * map to a region, and any other type passes a null region name to `initAtlasRegion`.
     */
    public static void createAndAdd(float x, float y, float angle, Vector2 velocity, float angularVelocity,
                                    PlatformType type, GameContext context) {
        // Entity
        Entity entity = context.createEntity();

        // Spatial
        SpatialComponent spatialC = context.createComponent(SpatialComponent.class).init(x, y, 0f);
        entity.add(spatialC);

        // Physics
        Body body = createBody(x, y, angle, type.halfWidth, type.halfHeight, velocity, angularVelocity, context.getWorld(), entity);
        PhysicsComponent physicsC = context.createComponent(PhysicsComponent.class).init(body);
        entity.add(physicsC);

        // Platform Type
        PlatformTypeComponent platformTypeC = context.createComponent(PlatformTypeComponent.class).init(type);
        entity.add(platformTypeC);

        // The `PLATFORM_FRAGMENT` collision type separates debris from the solid `PLATFORM` type
        // used by whole platforms.
        CollisionTypeComponent collisionTypeC = context.createComponent(CollisionTypeComponent.class)
                .init(CollisionType.PLATFORM_FRAGMENT);
        entity.add(collisionTypeC);

        EnvironmentDataComponent envData = EntityUtils.getEnvData(context);

        // Drawable
        String regionName;
        switch (type) {
            case XSMALL:
                // `Array.random` picks a uniformly random element of the list.
                regionName = regionsXS.random();
                break;
            case LSMALL:
                regionName = regionsLS.random();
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
     * Builds a dynamic body with a single rectangle fixture in the fragment category and mask.
     * Velocity, angular velocity and user data are set on the body builder after the fixture is
     * built.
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
}
