/*
 * Builds a circular blade that travels around a rectangular sliding track centred at x=4. A chest
 * platform sits at the track's vertical centre. The track's bottom and top edges line up with the
 * two meta levels at baseHeight and baseHeight + sizeY. Each level gets a one-unit free interval
 * at the same wall. The lap time is scaled by complexityFactor, which is fixed when the generator
 * is constructed.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SquareCircularBladePlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta(2);
    /**
     * Set once, from the values 1, 1.15 and 1.3 as picked by GameUtil.chooseByComplexity.
     */
    private float complexityFactor = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float baseHeight, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem platformManagementSystem = context.getSystems().platformManagementSystem;

        final float sizeX = MathUtils.random(4.5f, 5.5f);
        // MathUtils.random(0.5f) gives 0 to 0.5, so the height is 3 to 3.5.
        final float sizeY = MathUtils.random(0.5f) + 3f;

        // Save y coords of the two levels.
        meta.setY(0, baseHeight);
        meta.setY(1, baseHeight + sizeY);

        final float generatedHeight = sizeY;
        // The reported height is 0.4 above the top level.
        meta.generatedHeight = generatedHeight + 0.4f;

        // Add intervals for the 2 levels.
        boolean enterOnTheRight = MathUtils.randomBoolean();
        // True records [0, 1] on both levels; false records [7, 8].
        addIntervals(enterOnTheRight);

        // Generate square track.
        final float shapeTopY = generatedHeight / 2f;
        final float shapeCenterY = baseHeight + shapeTopY;
        final float shapeBotY = - generatedHeight / 2f;
        final float shapeLeftX = - sizeX / 2f;
        final float shapeRightX = sizeX / 2f;
        // A base of 2.5 to 3.75 is multiplied by the factor; for example, 3 * 1.3 = 3.9.
        final float timeToComplete = (MathUtils.random(1.25f) + 2.5f) * complexityFactor;
        // The fifth vertex repeats the first, which closes the loop.
        Array<Vector2> shapeVertices = Array.with(
                new Vector2(shapeLeftX, shapeTopY),
                new Vector2(shapeRightX, shapeTopY),
                new Vector2(shapeRightX, shapeBotY),
                new Vector2(shapeLeftX, shapeBotY),
                new Vector2(shapeLeftX, shapeTopY)
        );
        Entity track = SlidingTrack.create(4f, shapeCenterY, timeToComplete, shapeVertices, true, context);
        Mappers.SLIDING_TRACK.get(track).randomConnectorPosAndInvert();

        // The blade is created at (0, baseHeight) and given the track entity.
        Entity blade = CircularBlade.create(0f, baseHeight, track, context);
        PooledEngine engine = context.getEngine();
        engine.addEntity(track);
        engine.addEntity(blade);

        // The special point is 1.1 below the base, within 0.5 of the centre.
        meta.addSpecialPoint(MathUtils.random(3.5f, 4.5f), baseHeight - 1.1f);

        // Add chest platform.
        angleEvaluator.generatePoints(shapeCenterY);
        // There is a 10% chance of a rare chest; otherwise the chest is normal.
        PlatformManagementSystem.PlatformItemType platformItemType = MathUtils.randomBoolean(0.1f)
                ? PlatformManagementSystem.PlatformItemType.RARE_CHEST
                : PlatformManagementSystem.PlatformItemType.NORMAL_CHEST;
        final PlatformType chestPlatformType = context.getUtils().generatorUtil.randomWooden();
        platformManagementSystem.createPlatform(4f, chestPlatformType, angleEvaluator, platformItemType);

        return meta;
    }

    private void addIntervals(boolean enterOnTheRight) {
        if (enterOnTheRight) {
            meta.intervalLevels.get(0).addInterval(0f, 1f);
            meta.intervalLevels.get(1).addInterval(0f, 1f);
        } else {
            meta.intervalLevels.get(0).addInterval(7f, 8f);
            meta.intervalLevels.get(1).addInterval(7f, 8f);
        }
    }

}
