/*
 * Spawns the physics fragments that replace a platform when it breaks, either when a source entity
 * hits it or when it is blown up at a blast point, and breaks a spiked block into four pieces.
 * Each public entry point switches on the platform's PlatformType to a stone or a wooden routine,
 * which walks the platform from its left edge in slots the width of one fragment. For each slot an
 * eval method writes the rotated centre, launch velocity and angle into the shared static
 * FragmentInfo. The routine then passes those values to RockPlatformFragment or
 * WoodenPlatformFragment.createAndAdd before the next slot overwrites them.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GeomUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.components.SpatialComponent;
import com.soldatix.magnetter.screens.game.entities.platforms.RockPlatformFragment;
import com.soldatix.magnetter.screens.game.entities.platforms.WoodenPlatformFragment;

public class PlatformFragmentCreator {
    /**
     * Scales the horizontal gap between fragment and source into x speed, so a fragment 0.4 to the
     * right of the source gets vx 2.
     */
    public static final int X_VEL_MUL = 5;
    /**
     * Upward speed of a fragment directly over the source; it falls linearly to zero at half the
     * platform width away.
     */
    public static final int MAX_Y_VELOCITY = 10;
    /**
     * Distance from the blast beyond which a demolition fragment gets no velocity.
     */
    public static final float MAX_DEMOLISH_LEN = 7f;
    /**
     * Speed of a fragment at the blast point itself; it falls linearly to zero at
     * MAX_DEMOLISH_LEN.
     */
    public static final float MAX_DEMOLISH_VELOCITY = 15f;
    
    /**
     * Shared output of the eval methods; each evaluation overwrites it, so callers must read its
     * fields before the next evaluation.
     */
    private static final FragmentInfo fragmentInfo = new FragmentInfo();
    /**
     * Scratch vector for the demolition velocity; its value is copied into fragmentInfo.velocity,
     * so it can be reused on the next call.
     */
    private static final Vector2 tmp = new Vector2();

    public static void createFragments(Entity source, Entity platform, GameContext gameContext) {
        // The platform must carry platform-type and spatial components, and the source a spatial
        // component, because the routines read them without checks.
        PlatformType type = Mappers.PLATFORM_TYPE.get(platform).platformType;

        switch (type) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                createStoneFragments(source, platform, gameContext);
                break;
            case WOODEN_SMALL:
            case WOODEN_MEDIUM:
                createWoodenFragments(source, platform, gameContext);
                break;
        }
    }

    /** Evaluates fragment position and velocity by its x pos and type. */
    private static void evalFragmentInfo(SpatialComponent platformSpatial, SpatialComponent sourceSpatial, PlatformType platformType, PlatformType floatType, float xOffset) {
        // Rotation is held in radians; the angle given to calcRotatedPos and stored for the
        // fragment is in degrees.
        float angle = platformSpatial.rotation * MathUtils.radiansToDegrees;

        // Takes the slot's centre on the unrotated platform at the platform's height, then hands
        // it to GeomUtil.calcRotatedPos with the platform centre and the angle.
        float fx = xOffset + floatType.halfWidth;
        float fy = platformSpatial.y;

        Vector2 floatPos = fragmentInfo.position;
        floatPos.set(GeomUtil.calcRotatedPos(fx, fy, platformSpatial.x, platformSpatial.y, angle));

        // With a MEDIUM platform (halfWidth 1) and a fragment 0.25 right of the source, vx = 0.25
        // * 5 = 1.25 and vy = (1 - 0.25) / 1 * 10 = 7.5.
        float vx = (floatPos.x - sourceSpatial.x) * X_VEL_MUL;
        float vy = (platformType.halfWidth - Math.abs(floatPos.x - sourceSpatial.x)) / platformType.halfWidth * MAX_Y_VELOCITY;
        // Fragments more than halfWidth from the source would get a negative vy, so they are
        // clamped to zero and are never pushed downward.
        if (vy < 0) vy = 0f;
        Vector2 velocity = fragmentInfo.velocity;
        velocity.set(vx, vy);

        fragmentInfo.angle = angle;
    }

    private static void createWoodenFragments(Entity source, Entity platform, GameContext gameContext) {
        SpatialComponent platformSpatial = Mappers.SPATIAL.get(platform);
        SpatialComponent sourceSpatial = Mappers.SPATIAL.get(source);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;
        // Wooden platforms always break into XSMALL slots, so a WOODEN_MEDIUM (width 2) gives four
        // pieces: LEFT, COMMON, COMMON, RIGHT.
        PlatformType floatType = PlatformType.XSMALL;

        float leftX = platformSpatial.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        for (float i = leftX; i < rightX; i+=PlatformType.XSMALL.width) {
            WoodenPlatformFragment.Type type;
            // The slot whose end would reach rightX becomes RIGHT, so a WOODEN_SMALL (width 1.5)
            // gives LEFT, COMMON, RIGHT.
            if (i == leftX) type = WoodenPlatformFragment.Type.LEFT;
            else if (i + PlatformType.XSMALL.width < rightX) type = WoodenPlatformFragment.Type.COMMON;
            else type = WoodenPlatformFragment.Type.RIGHT;

            // MathUtils.random(6) returns an int from 0 to 6, so torque is a whole number from -3
            // to 3.
            float torque = MathUtils.random(6) - 3f;

            evalFragmentInfo(platformSpatial, sourceSpatial, platformType, floatType, i);
            WoodenPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity, torque, type, gameContext);
        }
    }

    private static void createStoneFragments(Entity source, Entity platform, GameContext gameContext) {
        SpatialComponent platformSpatial = Mappers.SPATIAL.get(platform);
        SpatialComponent sourceSpatial = Mappers.SPATIAL.get(source);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        float leftX = platformSpatial.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        PlatformType floatType;
        // floatType is assigned at the top of the body, so each step advances by the width of the
        // fragment just spawned.
        for (float i = leftX; i < rightX; i+=floatType.width) {
            floatType = PlatformType.XSMALL;
            // An LSMALL piece needs at least 1 unit of room left and a won 60% roll, and its
            // slot's left edge must be more than 1.5 from the source, so the area around the hit
            // breaks into XSMALL pieces only.
            if (rightX - i >= PlatformType.LSMALL.width && MathUtils.randomBoolean(0.6f) && Math.abs(sourceSpatial.x - i) > 1.5f) {
                floatType = PlatformType.LSMALL;
            }

            // Larger pieces spin less: torque is an integer from -2 to 2 for LSMALL and from -3 to
            // 3 otherwise.
            float torque = PlatformType.LSMALL == floatType ? MathUtils.random(4) - 2f : MathUtils.random(6) - 3f;

            evalFragmentInfo(platformSpatial, sourceSpatial, platformType, floatType, i);
            RockPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity, torque, floatType, gameContext);
        }
    }

    // Post Demolition method block
    
    /** Create platform fragments for ending demolition, using specified blast position. */  
    public static void createFragmentsAfterDemolition(float blastX, float blastY, Entity platform, GameContext gameContext) {
        PlatformType type = Mappers.PLATFORM_TYPE.get(platform).platformType;

        switch (type) {
            case XSMALL:
            case LSMALL:
            case SMALL:
            case MEDIUM:
            case LARGE:
            case XLARGE:
                createDemolitionStoneFragments(blastX, blastY, platform, gameContext);
                break;
            case WOODEN_SMALL:
            case WOODEN_MEDIUM:
                createDemolitionWoodenFragments(blastX, blastY, platform, gameContext);
                break;
        }
    }

    /**
     * Full-force variant used when a platform is demolished.
     */
    private static void evalDemolishFragmentInfo(SpatialComponent platformSpatial, float blastX, float blastY, PlatformType floatType, float fragX) {
        evalDemolishFragmentInfo(platformSpatial, blastX, blastY, floatType, fragX, 1f);
    }
    
    /**
     * forceCoefficient scales the whole speed; the spiked block passes 0.5.
     */
    private static void evalDemolishFragmentInfo(SpatialComponent platformSpatial, float blastX, float blastY, PlatformType floatType, float fragX, float forceCoefficient) {
        float angle = platformSpatial.rotation * MathUtils.radiansToDegrees;

        float fx = fragX + floatType.halfWidth;
        float fy = platformSpatial.y;

        Vector2 floatPos = fragmentInfo.position;
        floatPos.set(GeomUtil.calcRotatedPos(fx, fy, platformSpatial.x, platformSpatial.y, angle));

        // Calculate velocity
        Vector2 velocity = tmp;
        // The direction runs from the blast point out to the fragment centre, so pieces fly away
        // from the blast.
        velocity.set(floatPos);
        velocity.sub(blastX, blastY);

        float len = velocity.len();
        // Example with force 1: a fragment 3.5 from the blast gets speed 15 * (7 - 3.5) / 7 = 7.5,
        // and at exactly 7 the scale is already zero.
        if (len > MAX_DEMOLISH_LEN) {
            velocity.setZero();
        } else {
            velocity.nor();
            velocity.scl(forceCoefficient * MAX_DEMOLISH_VELOCITY * (MAX_DEMOLISH_LEN - len) / MAX_DEMOLISH_LEN);
        }
        
        fragmentInfo.velocity.set(velocity);
        fragmentInfo.angle = angle;
    }

    public static void createFragmentsAfterSpikedBlockDestroy(float blastX, float blastY, Entity spikedBlock, GameContext context) {

        SpatialComponent spatial = Mappers.SPATIAL.get(spikedBlock);

        // Breaks the block into a 2x2 grid of XSMALL rock pieces, with columns at x - 0.25 and x +
        // 0.25 and rows at y - 0.275 and y + 0.275.
        PlatformType fragmentType = PlatformType.XSMALL;
        float leftX = spatial.x - fragmentType.halfWidth;
        float y = spatial.y - 0.275f;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                float torque = MathUtils.random(6) - 3f;

                // Velocity is evaluated at the block's own height for both rows, so it depends
                // only on the column, while the piece is placed at the grid point given directly.
                evalDemolishFragmentInfo(spatial, blastX, blastY, fragmentType, leftX, 0.5f);
                RockPlatformFragment.createAndAdd(leftX, y, fragmentInfo.angle, fragmentInfo.velocity, torque, fragmentType, context);

                leftX += fragmentType.width;
            }
            // Returns to the left column before moving up one row of 0.55.
            leftX = spatial.x - fragmentType.halfWidth;
            y += 0.55f;
        }
    }

    private static void createDemolitionStoneFragments(float blastX, float blastY, Entity platform, GameContext gameContext) {
        SpatialComponent platformSpatial = Mappers.SPATIAL.get(platform);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;

        float leftX = platformSpatial.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        PlatformType floatType;
        for (float i = leftX; i < rightX; i+=floatType.width) {
            floatType = PlatformType.XSMALL;
            // Same slot walk as createStoneFragments, but with no source to keep clear, an LSMALL
            // piece may appear wherever there is room.
            if (rightX - i >= PlatformType.LSMALL.width && MathUtils.randomBoolean(0.6f)) {
                floatType = PlatformType.LSMALL;
            }

            float torque = PlatformType.LSMALL == floatType ? MathUtils.random(4) - 2f : MathUtils.random(6) - 3f;

            evalDemolishFragmentInfo(platformSpatial, blastX, blastY, floatType, i);
            RockPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity, torque, floatType, gameContext);
        }
    }

    /**
     * Same XSMALL LEFT/COMMON/RIGHT split as createWoodenFragments, with velocity driven by the
     * blast.
     */
    private static void createDemolitionWoodenFragments(float blastX, float blastY, Entity platform, GameContext gameContext) {
        SpatialComponent platformSpatial = Mappers.SPATIAL.get(platform);
        PlatformType platformType = Mappers.PLATFORM_TYPE.get(platform).platformType;
        PlatformType floatType = PlatformType.XSMALL;

        float leftX = platformSpatial.x - platformType.halfWidth;
        float rightX = leftX + platformType.width;

        for (float i = leftX; i < rightX; i+=PlatformType.XSMALL.width) {
            WoodenPlatformFragment.Type type;
            if (i == leftX) type = WoodenPlatformFragment.Type.LEFT;
            else if (i + PlatformType.XSMALL.width < rightX) type = WoodenPlatformFragment.Type.COMMON;
            else type = WoodenPlatformFragment.Type.RIGHT;

            float torque = MathUtils.random(6) - 3f;

            evalDemolishFragmentInfo(platformSpatial, blastX, blastY, floatType, i);
            WoodenPlatformFragment.createAndAdd(fragmentInfo.position.x, fragmentInfo.position.y, fragmentInfo.angle, fragmentInfo.velocity, torque, type, gameContext);
        }
    }


    /**
     * Reused holder for one fragment's result, with position in world units and angle in degrees.
     */
    private static class FragmentInfo {
        public final Vector2 position = new Vector2();
        public final Vector2 velocity = new Vector2();
        public float angle;
    }
}
