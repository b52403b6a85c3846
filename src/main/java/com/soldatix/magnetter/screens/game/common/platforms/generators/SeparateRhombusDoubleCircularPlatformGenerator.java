/*
 * Builds two open half-rhombus tracks, one bulging left and one right, each shifted dx off the
 * centre and carrying a circular blade, with a wooden platform at mid height between them. On easy
 * complexity both tracks get the same randomly drawn direction and start vertex, so the blades
 * move in step on mirrored paths; otherwise each track randomises its own connector position and
 * direction. After both tracks are in the engine, generatePlatforms fills three empty-interval
 * levels and primes the angle evaluator at the platform's height. It then places the platform and
 * records special points, one of them under the platform, plus an optional spider spot.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.common.spider.SpiderLength;
import com.soldatix.magnetter.screens.game.components.objects.SlidingTrackComponent;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SeparateRhombusDoubleCircularPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta;
    private float velK;

    public SeparateRhombusDoubleCircularPlatformGenerator() {
        meta = new PlatformAreaMeta(3);
        // Spider spots in this section allow only the short spider length.
        meta.spiderSpotsMeta.setAvailableSpiderLength(SpiderLength.SHORT);
        velK = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator angleEvaluator) {
        float w = MathUtils.random(5f, 5.5f);
        float h = 5f + MathUtils.random(0.5f);
        meta.generatedHeight = h;
        float vel = MathUtils.random(2f, 2.75f) * velK;
        boolean invert = MathUtils.randomBoolean();
        // MathUtils.random(int, int) includes both ends, so the shared start can be any of the
        // three vertices: 0 bottom, 1 side, 2 top.
        int startPointIndex = MathUtils.random(0, 2);

        Entity st;
        // dx is at most 0.75, so the bottom and top vertices at 4 ± dx always stay inside the band
        // from 3 to 5 that is excluded from the bottom and top empty intervals.
        float dx = MathUtils.random(0.5f, 0.75f);

        // Track left
        st = SlidingTrack.create(4f - dx, startY, vel,
                Array.with(
                        new Vector2(0f, 0f),
                        new Vector2(-w / 2f, h / 2f),
                        new Vector2(0f, h)
                ),
                false, context);
        SlidingTrackComponent trackComp = Mappers.SLIDING_TRACK.get(st);
        // On easy, both tracks take the values drawn above. Otherwise randomConnectorPosAndInvert
        // is called separately for each track, so the two may differ.
        if (isSoftComplexity(context)) {
            trackComp.invert = invert;
            trackComp.startPointIndex = startPointIndex;
        } else {
            trackComp.randomConnectorPosAndInvert();
        }
        // Blade
        Entity bladeEntity = CircularBlade.create(0f, startY, st, context);
        context.getEngine().addEntity(st);
        context.getEngine().addEntity(bladeEntity);

        // Track right
        st = SlidingTrack.create(4f + dx, startY, vel,
                Array.with(
                        new Vector2(0f, 0f),
                        new Vector2(w / 2f, h / 2f),
                        new Vector2(0f, h)
                ),
                false, context);
        trackComp = Mappers.SLIDING_TRACK.get(st);
        if (isSoftComplexity(context)) {
            trackComp.invert = invert;
            trackComp.startPointIndex = startPointIndex;
        } else {
            trackComp.randomConnectorPosAndInvert();
        }
        // Blade
        bladeEntity = CircularBlade.create(0f, startY, st, context);
        context.getEngine().addEntity(st);
        context.getEngine().addEntity(bladeEntity);

        PlatformEmptyIntervals interval;
        interval = meta.intervalLevels.get(0);
        interval.y = startY;
        interval.addInterval(0f, 8f/2f - 2f/2f);
        interval.addInterval(8f/2f + 2f/2f, 8f);

        interval = meta.intervalLevels.get(1);
        float yPlatform = startY + h / 2f;
        interval.y = yPlatform;
        // At mid height the side vertices reach dx plus half the width out from the centre, so only
        // the space beyond them is left empty.
        interval.addInterval(0f, 8f/2f - dx - w/2f);
        interval.addInterval(8f/2f + dx + w/2f, 8f);

        interval = meta.intervalLevels.get(2);
        interval.y = startY + h;
        interval.addInterval(0f, 8f/2f - 2f/2f);
        interval.addInterval(8f/2f + 2f/2f, 8f);

        // Platform
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        angleEvaluator.generatePoints(yPlatform);
        // The type is kept so the special point under the platform can be placed for it.
        PlatformType platformType = context.getUtils().generatorUtil.randomWooden();
        PlatformCreationInfo platformCreation = platformSystem.createPlatform(
                4f, platformType, angleEvaluator, 0.85f);

        // Add special points
        meta.addSpecialPoint(MathUtils.random(1.5f, 2f), startY - 0.1f);
        meta.addSpecialPoint(MathUtils.random(6f, 6.5f), startY - 0.1f);
        // Uses the evaluator's y at x = 4, the platform's centre.
        meta.addSpecialPointUnderPlatform(4f, angleEvaluator.getY(4f), platformType);

        // Add spider spot
        if (MathUtils.randomBoolean(0.2f)) {
            meta.addSpiderSpot(platformCreation.platform);
        }

        return meta;
    }

    /**
     * Only EASY counts as soft here; every other complexity takes the randomised branch.
     */
    private boolean isSoftComplexity(GameContext context) {
        return context.getGameLogic().getGameComplexity() == GameComplexity.EASY;
    }
}
