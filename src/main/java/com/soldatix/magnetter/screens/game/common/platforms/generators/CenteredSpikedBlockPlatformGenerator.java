/*
 * Builds a three-level band around a spiked block that moves up and down a vertical track near x
 * 4, with one platform per level on each side. At every level one side is stone and the other
 * wooden. The constructor fixes the speed factor and the stone pool by complexity.
 * generatePlatforms sizes the band, adds the track and block, then runs createPlatforms for the
 * left side before the right; the order matters because only the left pass sets each level's y.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.App;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.SpikedBlock;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

/** Creates a vertically moving spiked block in the middle with three levels
 * of alternating stone and wooden platforms on each side.
 *
 * Regions: 3  */
public class CenteredSpikedBlockPlatformGenerator implements PlatformGenerator {
    /**
     * Stone types to pick from; the pool grows from two types on EASY to four on HARD.
     */
    private Array<PlatformType> stonePlatforms = new Array<>();
    private PlatformAreaMeta meta;

    private float velK;

    public CenteredSpikedBlockPlatformGenerator() {
        meta = new PlatformAreaMeta(3);

        switch (App.inst().getDataProvider().getProgressBonuses().gameComplexity) {
            case EASY:
                velK = 1f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                break;
            case MEDIUM:
            	velK = 1.15f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                stonePlatforms.add(PlatformType.SMALL);
                break;
            case HARD:
            	velK = 1.3f;
                stonePlatforms.add(PlatformType.XSMALL);
                stonePlatforms.add(PlatformType.LSMALL);
                stonePlatforms.add(PlatformType.SMALL);
                stonePlatforms.add(PlatformType.MEDIUM);
                break;
            default:
                throw new IllegalStateException("Unknown complexity");
        }
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext ctx, float levelY, PlatformAngleEvaluator angleEvaluator) {
        PlatformManagementSystem pms = ctx.getSystems().platformManagementSystem;

        // Band height of 5–6, reported with 0.15 extra as generatedHeight; the same height is the
        // track's vertical travel and is split into three levels.
        float height = MathUtils.random(5f, 6f);
        meta.generatedHeight = height + 0.15f;

        //Moving spiked stone
        final Entity slidingTrack = SlidingTrack.create(4f + MathUtils.random(-0.5f, 0.5f), levelY, velK * MathUtils.random(2f, 2.25f),
                Array.with(new Vector2(0f, 0f), new Vector2(0f, height)),
                false, ctx);
        Mappers.SLIDING_TRACK.get(slidingTrack).randomConnectorPosAndInvert();


        final Entity b = SpikedBlock.create(0f, levelY, slidingTrack, ctx);
        ctx.getEngine().addEntity(slidingTrack);
        ctx.getEngine().addEntity(b);


        // Platforms
        boolean stoneOnEven = MathUtils.randomBoolean();
        // The right side gets the opposite flag, so each level has exactly one stone side; e.g.
        // stoneOnEven true gives left stone on levels 0 and 2 and right stone on level 1.
        createPlatforms(ctx, meta, levelY, angleEvaluator, pms, height, stoneOnEven, true);
        createPlatforms(ctx, meta, levelY, angleEvaluator, pms, height, !stoneOnEven, false);


        meta.convertPoints();

        return meta;
    }

    private void createPlatforms(GameContext ctx, final PlatformAreaMeta meta, float levelY, PlatformAngleEvaluator angleEvaluator,
                                 PlatformManagementSystem pms, float height, boolean stoneOnEven, boolean left) {
        for (int i=0; i<3; i++) {
            // Centre of the i-th of three equal bands: with height 6 the levels sit 1, 3 and 5
            // above levelY.
            float currentLevelY = levelY + i * height/3f + height/6f;
            PlatformType platformType;
            boolean stone = stoneOnEven ? i % 2 == 0 : i % 2 == 1;


		    if (stone) {
		        platformType = stonePlatforms.random();
		    } else {
		        platformType = ctx.getUtils().generatorUtil.randomWooden();
		    }

		    // Angle points are generated for this level's y before createPlatform receives the
		    // evaluator.
		    angleEvaluator.generatePoints(currentLevelY);


		    PlatformEmptyIntervals intervals = meta.intervalLevels.get(i);
		    float platformX;
		    if (left){
		    	// The left edge sits 0.1–0.4 from 0; the empty interval runs from the right edge
		    	// to 3.4, short of the track's x range of 3.5–4.5.
		    	platformX = MathUtils.random(0.1f, 0.4f) + platformType.halfWidth;
		    	intervals.y = currentLevelY;
		    	intervals.addInterval(platformType.halfWidth + platformX, 3.4f);
		    } else {
		    	// Mirror of the left: the right edge sits 0.1–0.4 from 8 and the interval runs
		    	// from 4.6 to the left edge; intervals.y keeps the value set by the left pass.
		    	platformX = 8f - MathUtils.random(0.1f, 0.4f) - platformType.halfWidth;
		    	intervals.addInterval(4.6f, platformX - platformType.halfWidth);
		    }

		    PlatformCreationInfo platformCreationInfo = pms.createPlatform(platformX, platformType, angleEvaluator, stone ? 0f : 0.2f);
		    // Stone platforms get a special point 0.9 above the level, shifted 0.1 toward the
		    // middle; only a wooden platform on the bottom level becomes a spider spot.
		    if (stone)
	    		meta.addSpecialPoint(left ? platformX + 0.1f : platformX - 0.1f, currentLevelY + 0.9f);
		    else if (i == 0)
		    	meta.addSpiderSpot(platformCreationInfo.platform);
        }
    }
}
