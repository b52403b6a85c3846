/*
 * Builds one area where two circular blades ride sliding tracks around a w by h rectangle, with
 * two wooden platforms at different heights inside it. The left track runs bottom-left to top-left
 * to top-right, and the right track runs top-right to bottom-right to bottom-left, so together
 * they trace the rectangle's outline. Each platform gets a special point on the opposite half of
 * the 0 to 8 span and its own interval level. A third level covers the whole width at the top. The
 * same meta instance is filled and returned on every call.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformEmptyIntervals;
import com.soldatix.magnetter.screens.game.entities.CircularBlade;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class SquareDoubledCircularBladePlatformGenerator implements PlatformGenerator {

	/**
	 * Three interval levels: 0 for the lower platform row, 1 for the upper row, and 2 for the open
	 * row above the area.
	 */
	private PlatformAreaMeta meta = new PlatformAreaMeta(3);

	/**
	 * One of three values from GameUtil.chooseByComplexity, used as a multiplier on the blades'
	 * track speed v.
	 */
	private float k = GameUtil.chooseByComplexity(1f, 1.15f, 1.3f);

	@Override
	public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEvaluator) {
		PlatformManagementSystem pms = context.getSystems().platformManagementSystem;

		float w = MathUtils.random(6f, 6.8f);
		float h = 5f + MathUtils.random(0.5f);
		// Reserves 0.4 above the rectangle; for example, h = 5.3 gives a generated height of 5.7.
		meta.generatedHeight = h + 0.4f;
		// The track points are offsets of ±h/2 around y2, so the rectangle spans y to y + h.
		float y2 = h / 2f + y;
		float v = MathUtils.random(2.5f, 3f) * k;

		// Left track and blade
		Entity trackLeft = SlidingTrack.create(3.75f, y2, v, Array.with(
				new Vector2(-w / 2f, -h / 2f), new Vector2(-w / 2f, h / 2f),
				new Vector2(w / 2f, h / 2f)), false, context);
		// Each blade is tied to its track, and both entities are added to the engine right after.
		Entity bladeLeft = CircularBlade.create(0, y, trackLeft, context);
		context.getEngine().addEntity(trackLeft);
		context.getEngine().addEntity(bladeLeft);

		// Right track and blade
		Entity trackRight = SlidingTrack.create(4.25f, y2, v, Array.with(
				new Vector2(w / 2f, h / 2f), new Vector2(w / 2f, -h / 2f),
				new Vector2(-w / 2f, -h / 2f)), false, context);
		Entity bladeRight = CircularBlade.create(0, y, trackRight, context);
		context.getEngine().addEntity(trackRight);
		context.getEngine().addEntity(bladeRight);

		// Left and right platform x positions
		float platformSizeLeft = MathUtils.random(2.5f, 3.5f);
		// These values are platform x positions on the 0 to 8 span: left is 2.5 to 3.5 and right
		// is 4.5 to 5.5.
		float platformSizeRight =  MathUtils.random(4.5f, 5.5f);

		// Left and right platform y coordinates
		float yLeft = y + h / 5f;
		// Puts the first platform at one fifth of the height and the second at two thirds; for h =
		// 5 that is y + 1 and y + 3.33.
		float yRight = y + h * 2 / 3f;

		// Left and right platform types
		PlatformType typeLeft = context.getUtils().generatorUtil.randomWooden();
		PlatformType typeRight = context.getUtils().generatorUtil.randomWooden();

		// Mirrors both positions around x = 4; for example, 3 becomes 5 and 5 becomes 3, so the
		// lower platform moves to the right half.
		if (MathUtils.randomBoolean()) {
			// Reverse left and right sides
			platformSizeLeft = 8f - platformSizeLeft;
			platformSizeRight = 8f - platformSizeRight;
		}

		// Generate left platform
		angleEvaluator.generatePoints(yLeft);
		pms.createPlatform(platformSizeLeft, typeLeft, angleEvaluator, 1f);
		// The special x falls on the half away from the platform: a platform at x > 4 gets 2 to
		// 2.5, otherwise 5.5 to 6, with y jittered by ±0.1.
		meta.addSpecialPoint(
				platformSizeLeft > 4f ? MathUtils.random(2f, 2.5f) : MathUtils.random(5.5f, 6f),
				MathUtils.random(yLeft - 0.1f, yLeft + 0.1f));

		// Generate right platform
		angleEvaluator.generatePoints(yRight);
		pms.createPlatform(platformSizeRight, typeRight, angleEvaluator, 1f);
		meta.addSpecialPoint(
				platformSizeRight > 4f ? MathUtils.random(2f, 2.5f) : MathUtils.random(5.5f, 6f),
				MathUtils.random(yRight - 0.1f, yRight + 0.1f));

		// Level 0 gets the lower platform and level 1 the upper one, matching the order of the
		// yLeft and yRight heights.
		addIntervals(0, platformSizeLeft, yLeft, typeLeft);
		addIntervals(1, platformSizeRight, yRight, typeRight);

		// Common intervals
		PlatformEmptyIntervals commonIntervals = meta.intervalLevels.get(2);
		// The open level sits at the top of the generated height and spans the full width.
		commonIntervals.y = y + meta.generatedHeight;
		commonIntervals.addInterval(0, 8f);
		// Called only after the boundary points of both platform levels have been added.
		meta.convertPoints();

		return meta;
	}

	/**
	 * Fills one level with points at wall 0, at the platform's extents (through addPoints with its
	 * type) and at wall 8, in that order.
	 */
	private void addIntervals(int intervalLevelInd, float platformSize, float platformY, PlatformType platformType) {
		PlatformEmptyIntervals intervals = meta.intervalLevels.get(intervalLevelInd);
		intervals.y = platformY;
		intervals.addPoint(0f);
		intervals.addPoints(platformSize, platformType);
		intervals.addPoint(8f);
	}
}
