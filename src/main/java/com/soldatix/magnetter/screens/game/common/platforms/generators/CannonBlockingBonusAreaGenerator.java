/*
 * Builds one 4.5-unit-tall area with a cannon at a side wall, a wooden platform above it, and a
 * bonus ringed by coins over the cannon's side. A single random side choice drives the empty
 * intervals, the cannon's position and angle, and the bonus position. The cannon sits at the
 * bottom level y and the upper platform at y + 2.8. The metadata object is a field, so each call
 * updates and returns the same instance.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.PickableItems;
import com.soldatix.magnetter.screens.game.entities.StaticCannon;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class CannonBlockingBonusAreaGenerator implements PlatformGenerator {

    private static final float PLATFORM_LEVEL_HEIGHT = 2.8f;
    private static final float HEIGHT = 4.5f;

    private final Vector2 tmp = new Vector2();
    /**
     * Two interval levels: index 0 is the cannon level at y, index 1 is the upper platform level.
     */
    private final PlatformAreaMeta meta = new PlatformAreaMeta(2);

    public CannonBlockingBonusAreaGenerator() {
        meta.cogGenerationAllowed = false;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float y, PlatformAngleEvaluator angleEvaluator) {
        final PlatformManagementSystem platformManager = ctx.getSystems().platformManagementSystem;

        final boolean isCannonOnLeft = MathUtils.randomBoolean();
        // Platform generation
        {
            final PlatformEmptyIntervals cannonPlatformLevel = meta.intervalLevels.get(0);
            cannonPlatformLevel.y = y;
            final PlatformEmptyIntervals platformLevel = meta.intervalLevels.get(1);
            platformLevel.y = y + PLATFORM_LEVEL_HEIGHT;

            // Mark empty intervals on both levels
            if (isCannonOnLeft) {
                // Intervals mirror around the 8-unit width: cannon on the left gives 3..8 and
                // 5.5..8, cannon on the right gives 0..5 and 0..2.5.
                cannonPlatformLevel.addInterval(3f, 8f);
                platformLevel.addInterval(5.5f, 8f);
            } else {
                cannonPlatformLevel.addInterval(0f, 5f);
                platformLevel.addInterval(0f, 2.5f);
            }

            PlatformType platformType = ctx.getUtils().generatorUtil.randomWooden();
            PlatformCreationInfo platformInfo;
            // Generate the most upper platform.
            {
                // Prepares the evaluator for the upper level's height before the platform is
                // placed at x = 4.
                angleEvaluator.generatePoints(platformLevel.y);
                platformInfo = platformManager.createPlatform(4f, platformType, angleEvaluator);
                if (MathUtils.randomBoolean()) {
                    meta.spiderSpotsMeta.addSpiderSpot(platformInfo.platform);
                }
            }
        }

        // Generate cannon
        {
            final float angle = MathUtils.random(35f, 45f);
            final float x;
            final float velocity = MathUtils.random(0.4f, 0.6f);
            if (isCannonOnLeft) {
                x = 0.4f;
            } else {
                x = 8f - .4f;
            }
            // The cannon sits 0.4 from its wall. On the right the angle is mirrored as 180 -
            // angle, so a 40° roll on the left becomes 140°.
            Entity cannon = StaticCannon.create(x, y, isCannonOnLeft ? angle : 180f - angle, velocity, false, ctx);
            ctx.getEngine().addEntity(cannon);
        }

        // Generate platform bonus.
        {
            // The bonus goes 0.85 above the upper level, i.e. at y + 3.65.
            generateBonus(ctx, isCannonOnLeft, meta.intervalLevels.get(1).y + 0.85f);
        }

        meta.generatedHeight = HEIGHT;

        return meta;
    }

    private void generateBonus(GameContext ctx, boolean isCannonOnLeft, float y) {
        float x;
        if (isCannonOnLeft) {
            // 1.4 from the cannon's wall, so the bonus is on the cannon's side, above it.
            x = 1.4f;
        } else {
            x = 8f - 1.4f;
        }

        Entity bonus;

        final ProgressBonuses bonuses = ctx.getGameLogic().getProgressBonuses();
        // Both bonuses unlocked means a 50/50 pick, one unlocked means that one is used, and none
        // unlocked falls back to a battery.
        if (bonuses.hasScoreStar && bonuses.hasPiggyBank) {
            if (MathUtils.randomBoolean()) {
                bonus = PickableItems.createScoreStar(x, y, ctx);
            } else {
                bonus = PickableItems.createPiggyBank(x, y, ctx);
            }
        } else if (bonuses.hasScoreStar) {
            bonus = PickableItems.createScoreStar(x, y, ctx);
        } else if (bonuses.hasPiggyBank) {
            bonus = PickableItems.createPiggyBank(x, y, ctx);
        } else {
            bonus = PickableItems.createBattery(x, y, ctx);
        }

        ctx.getEngine().addEntity(bonus);

        float offsetSmall = 0.9f;
        float offsetLarge = 0.9f;
        // The four axis-aligned coins sit 0.9 from the bonus, e.g. (0.5, y) and (2.3, y) around x
        // = 1.4.
        createCoin(ctx, x - offsetSmall, y);
        createCoin(ctx, x + offsetSmall, y);
        createCoin(ctx, x, y + offsetSmall);
        createCoin(ctx, x, y - offsetSmall);

        float angle = 45f;
        float distance = offsetLarge;
        // Adds diagonal coins at 45°, 135°, 225° and 315° at the same 0.9 distance, completing an
        // eight-coin ring.
        for (int i = 0; i < 4; i++) {
            Vector2 pos = evalCirclePoint(x, y, distance, angle);
            createCoin(ctx, pos.x, pos.y);
            angle += 90f;
        }
    }

    private Vector2 evalCirclePoint(float centerX, float centerY, float distance, float angle) {
        // Returns the shared tmp vector, so each result must be used before the next call
        // overwrites it.
        return tmp.set(distance, 0).setAngle(angle).add(centerX, centerY);
    }

    private void createCoin(GameContext ctx, float x, float y) {
        ctx.getEngine().addEntity(PickableItems.createCoin(x, y, ctx));
    }

}
