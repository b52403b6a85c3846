/*
 * Builds a two-level area with side cannons and a central chest. The bottom level has a
 * dynamite-barrel platform hugging each edge. The upper level has a wooden chest platform near
 * x=4, and a small wooden platform sits 2 units above that. A static cannon stands at each side,
 * and the two cannons use mirrored angles. The area is only offered once progress includes
 * dynamite barrels. Each call fills the shared meta field and returns it;
 * angleEvaluator.generatePoints is called with a level's y before any platform is created at that
 * height.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.StaticCannon;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SideCannonsCentralChestGenerator implements PlatformGenerator {

    private static final float HEIGHT = 4f;
    /**
     * 4 / 1.6 = 2.5, so the chest level sits 2.5 above the base.
     */
    private static final float PLATFORM_HEIGHT = HEIGHT / 1.6f;
    private static final float CANNON_HEIGHT = 3f;

    /**
     * Two interval levels: index 0 is the barrel level and index 1 is the chest level.
     */
    private final PlatformAreaMeta meta = new PlatformAreaMeta(2);

    public SideCannonsCentralChestGenerator() {
        meta.cogGenerationAllowed = false;
        meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
    }

    @Override
    public boolean checkRequiredProgressItems(ProgressBonuses progressBonuses) {
        return progressBonuses.hasDynamiteBarrels;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseHeight, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;

        // Bot level
        PlatformEmptyIntervals level0 = meta.intervalLevels.get(0);
        level0.y = baseHeight;
        // The gap between the two edge barrel platforms is left free on the bottom level.
        level0.addInterval(2.5f, 5.5f);

        angleEvaluator.generatePoints(level0.y);
        // Both barrel platforms read the evaluator points generated just above for level0.y.
        createBarrelPlatform(context, platformManagementSystem, angleEvaluator, true);
        createBarrelPlatform(context, platformManagementSystem, angleEvaluator, false);

        // Upper level.
        PlatformEmptyIntervals level1 = meta.intervalLevels.get(1);
        level1.y = baseHeight + PLATFORM_HEIGHT;

        // The chest platform is placed at chestX, which is 3.75 to 4.25, and the level 1
        // intervals are cut around it.
        final float chestX = MathUtils.random(4f - 0.25f, 4f + 0.25f);
        PlatformType platformType = context.getUtils().generatorUtil.randomWooden();
        angleEvaluator.generatePoints(level1.y);
        // The chest item is chosen by GameUtil.evalChestType with 0.8 as its argument.
        final PlatformCreationInfo platformInfo = platformManagementSystem.createPlatform(chestX, platformType, angleEvaluator, GameUtil.evalChestType(context, 0.8f));
        if (MathUtils.randomBoolean(0.3f)) {
            meta.addSpiderSpot(platformInfo.platform);
        }

        // Free space runs from 1.5 to the chest platform's left edge and from its right edge to
        // 6.5. For example, chestX 4 with halfWidth 0.75 gives [1.5, 3.25] and [4.75, 6.5].
        level1.addInterval(1.5f, chestX - platformType.halfWidth);
        level1.addInterval(chestX + platformType.halfWidth, 8f - 1.5f);

        // Points are regenerated 2 above level 1 for the small top platform, which records no
        // interval.
        angleEvaluator.generatePoints(level1.y + 2f);
        platformManagementSystem.createPlatform(4f, PlatformType.WOODEN_SMALL, angleEvaluator);

        // Side cannons.
        final float cannonAngleDeg = MathUtils.random(20f, 35f);
        final float cannonPower = MathUtils.random(0.4f, 0.6f);
        final float cannonY = baseHeight + CANNON_HEIGHT;
        createCannon(context, cannonY, true, cannonAngleDeg, cannonPower);
        // The right cannon mirrors the left about the vertical; for example, 30° on the left gives
        // 150° on the right.
        createCannon(context, cannonY, false, 180f - cannonAngleDeg, cannonPower);

        meta.generatedHeight = HEIGHT;
        return meta;
    }

    private void createBarrelPlatform(GameContext context, PlatformManagementSystem platformManagementSystem, PlatformAngleEvaluator angleEvaluator, boolean leftSide) {
        PlatformType platformType = context.getUtils().generatorUtil.randomWooden();
        // The platform's outer edge lands 0.15 to 0.35 from the wall; for the right side, x is
        // mirrored about 8.
        float x = MathUtils.random(0.15f, 0.35f) + platformType.halfWidth;
        if (!leftSide) x = 8f - x;

        final PlatformCreationInfo platformInfo = platformManagementSystem.createPlatform(x, platformType, angleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
        // Every barrel platform is added as a spider spot, unlike the chest platform, which gets
        // one only 30% of the time.
        meta.addSpiderSpot(platformInfo.platform);
        // platformInfo.item is the barrel entity; its explosion radius is set to 1.
        Mappers.DYNAMITE_BARREL.get(platformInfo.item).customExplosionRadius(1f);
    }

    private void createCannon(GameContext context, float levelY, boolean leftSide, float angleDeg, float power) {
        // Each cannon stands 0.4 in from its wall.
        final float cannonX = leftSide ? 0.4f : 8f - 0.4f;
        Entity entity = StaticCannon.create(cannonX, levelY, angleDeg, power, false, context);
        context.getEngine().addEntity(entity);
    }
}
