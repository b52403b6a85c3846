/*
 * Builds a two-level area 4 units tall, split into two 4-wide slots on the floor and three slots
 * above. With the dynamite barrel bonus, each floor half gets a wooden platform carrying a
 * dynamite barrel. Above, up to three large platforms are placed, each skipped at 10% odds, and a
 * dynamite danger sign goes 2 below y only if none was skipped. Without the bonus,
 * createWithoutBarrels builds the same floor with plain wooden platforms and leaves exactly one
 * upper slot empty. Both paths fill the meta's two interval levels and return the same reused
 * instance.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.platforms.meta.spider.SpiderSpotSelectionType;
import com.soldatix.magnetter.screens.game.entities.DangerSign;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class DemolitionPlatformGenerator implements PlatformGenerator {
    /**
     * Index 0 holds the floor level and index 1 the upper level.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(2);

    /** Double level area height. */
    private static final float HEIGHT = 4f;
    /**
     * This gap is kept between a floor platform's edge and its slot border.
     */
    private static final float PAD = 0.1f;

    public DemolitionPlatformGenerator() {
        this.meta.spiderSpotsMeta.setSelectionType(SpiderSpotSelectionType.SINGLE);
        // Spider spot selection is set to single and cog generation is turned off for this area.
        this.meta.cogGenerationAllowed = false;
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator platformAngleEvaluator) {
        // The bonus is read on each call, so one generator can build either layout.
        if (!gameContext.getGameLogic().getProgressBonuses().hasDynamiteBarrels) {
            return createWithoutBarrels(gameContext, y, platformAngleEvaluator);
        }

        // Double level: wooden platform with explosive barrels on top.

        // Floor - level 1.
        PlatformEmptyIntervals emptyIntervals = meta.intervalLevels.get(0);
        emptyIntervals.y = y;
        PlatformManagementSystem platformManagementSystem = gameContext.getSystems().platformManagementSystem;
        // Built 2 slots. 0:4 4:8
        emptyIntervals.addPoint(0); // left wall
        PlatformType woodenPlatform = gameContext.getUtils().generatorUtil.randomWooden();
        // The centre range keeps the platform inside 0 to 4 with PAD on each side. A half-width of
        // 1 gives x from 1.1 to 2.9, so its edges stay between 0.1 and 3.9.
        float x = MathUtils.random(woodenPlatform.halfWidth + PAD, 4 - woodenPlatform.halfWidth - PAD);
        platformManagementSystem.createPlatform(x, woodenPlatform, platformAngleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
        emptyIntervals.addPoints(x, woodenPlatform);
        woodenPlatform = gameContext.getUtils().generatorUtil.randomWooden();
        // The same range is shifted by 4 for the right half, so a half-width of 1 gives x from 5.1
        // to 6.9.
        x = MathUtils.random(woodenPlatform.halfWidth + 4 + PAD, 8 - woodenPlatform.halfWidth - PAD);
        platformManagementSystem.createPlatform(x, woodenPlatform, platformAngleEvaluator, PlatformManagementSystem.PlatformItemType.DYNAMITE_BARREL);
        emptyIntervals.addPoints(x, woodenPlatform);
        emptyIntervals.addPoint(8f); // right wall
        emptyIntervals.convertPoints();

        // Large platforms - level 2
        emptyIntervals = meta.intervalLevels.get(1);
        emptyIntervals.y = y + HEIGHT;
        boolean dangerSkipped = false;
        // The evaluator is prepared at the upper level's y before any large platform is created
        // there.
        platformAngleEvaluator.generatePoints(emptyIntervals.y);
        PlatformType barrel = PlatformType.LARGE;
        for (int i = 0; i < 3; i++) {
            // Each slot is skipped on its own 10% roll, so anywhere from zero to three large
            // platforms can result.
            if (MathUtils.randomBoolean(0.1f)) {
                dangerSkipped = true;
                continue;
            }

            // Slot centres are 4/3, 4 and 20/3, which splits the 8 width into thirds.
            float cx = (i + 0.5f) * 8f / 3f;
            PlatformCreationInfo barrelInfo = platformManagementSystem.createPlatform(cx, barrel, platformAngleEvaluator, 0.15f);
            // Each point lies within 0.5 of the slot centre and 1 to 1.15 below the upper level.
            meta.addSpecialPoint(MathUtils.random(cx - 0.5f, cx + 0.5f), emptyIntervals.y - MathUtils.random(1f, 1.15f));
            meta.addSpiderSpot(barrelInfo.platform);
        }

        // Danger sign
        if (!dangerSkipped) {
            Entity dangerSign = DangerSign.dynamite(gameContext, y - 2f);
            gameContext.getEngine().addEntity(dangerSign);
        }

        // Height is 4 even when every upper slot was skipped.
        meta.generatedHeight = HEIGHT;
        return meta;
    }

    private PlatformAreaMeta createWithoutBarrels(GameContext gameContext, float y, PlatformAngleEvaluator platformAngleEvaluator) {

        // Floor - level 1.
        PlatformEmptyIntervals emptyIntervals = meta.intervalLevels.get(0);
        emptyIntervals.y = y;
        PlatformManagementSystem platformManagementSystem = gameContext.getSystems().platformManagementSystem;
        // Built 2 slots. 0:4 4:8
        emptyIntervals.addPoint(0); // left wall
        PlatformType woodenPlatform = gameContext.getUtils().generatorUtil.randomWooden();
        float x = MathUtils.random(woodenPlatform.halfWidth + PAD, 4 - woodenPlatform.halfWidth - PAD);
        // The value 0.3 is passed where the barrel path passes the DYNAMITE_BARREL item type.
        platformManagementSystem.createPlatform(x, woodenPlatform, platformAngleEvaluator, 0.3f);
        emptyIntervals.addPoints(x, woodenPlatform);
        woodenPlatform = gameContext.getUtils().generatorUtil.randomWooden();
        x = MathUtils.random(woodenPlatform.halfWidth + 4 + PAD, 8 - woodenPlatform.halfWidth - PAD);
        platformManagementSystem.createPlatform(x, woodenPlatform, platformAngleEvaluator, 0.3f);
        emptyIntervals.addPoints(x, woodenPlatform);
        emptyIntervals.addPoint(8f); // right wall
        emptyIntervals.convertPoints();

        // Large platforms - level 2
        emptyIntervals = meta.intervalLevels.get(1);
        emptyIntervals.y = y + HEIGHT;
        platformAngleEvaluator.generatePoints(emptyIntervals.y);
        // The bounds are inclusive 0 to 2, so exactly two of the three large platforms are built.
        int gapSlot = MathUtils.random(0, 2);
        PlatformType barrel = PlatformType.LARGE;
        for (int i = 0; i < 3; i++) {
            if (i == gapSlot) continue;

            float cx = (i + 0.5f) * 8f / 3f;
            PlatformCreationInfo barrelInfo = platformManagementSystem.createPlatform(cx, barrel, platformAngleEvaluator, 0.15f);
            meta.addSpecialPoint(MathUtils.random(cx - 0.5f, cx + 0.5f), emptyIntervals.y - MathUtils.random(1f, 1.15f));
            meta.addSpiderSpot(barrelInfo.platform);
        }

        meta.generatedHeight = HEIGHT;
        return meta;
    }

}
