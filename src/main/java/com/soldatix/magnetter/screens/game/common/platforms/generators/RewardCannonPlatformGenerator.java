/*
 * Builds a reward section with a static cannon riding a vertical sliding track on one side and a
 * small wooden platform near the opposite edge. generatePlatforms picks the side at random and,
 * for the right side, mirrors the cannon's x and angle. It adds the track before connecting the
 * cannon to it, then places the platform at the track's mid height less 0.5. Finally it records a
 * special point, an optional spider spot and empty intervals on the cannon's side. The reload
 * factor is fixed at construction, and the same meta object is filled and returned on each call.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.GameUtil;
import com.soldatix.magnetter.screens.game.common.entity.EntityUtils;
import com.soldatix.magnetter.screens.game.common.entity.Mappers;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.entities.SlidingTrack;
import com.soldatix.magnetter.screens.game.entities.StaticCannon;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class RewardCannonPlatformGenerator implements PlatformGenerator {

    /**
     * Two levels: the bottom at startY and the top at startY plus the section height, both set
     * near the end of generatePlatforms.
     */
    private PlatformAreaMeta meta = new PlatformAreaMeta(2);
    private float reloadK;

    public RewardCannonPlatformGenerator() {
        this.meta.spiderSpotsMeta.allowEverySpiderLength();
        // Scales the random value passed to StaticCannon.create by 1, 0.9 or 0.7, as chosen by
        // complexity.
        reloadK = GameUtil.chooseByComplexity(1f, 0.9f, 0.7f);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float startY, PlatformAngleEvaluator angleEvaluator) {
        float height = MathUtils.random(2.5f, 3.2f);
        meta.generatedHeight = height;

        boolean left = MathUtils.randomBoolean();

        float cannonX;
        float cannonAngle = MathUtils.random(-5f, 10f);
        if (left) {
            cannonX = 3f;
        } else {
            cannonX = 5f;
            // Mirrors the aim for the right-hand cannon: a random 5 becomes 175, so the cannon
            // points back across toward the left instead of toward the right.
            cannonAngle = 180 - cannonAngle;
        }

        Entity cannon = StaticCannon.create(cannonX, startY, cannonAngle,
                MathUtils.random(.9f, 1.2f) * reloadK, true, context);

        Entity slidingTrack = SlidingTrack.create(cannonX, startY,
                MathUtils.random(1.3f, 1.8f),
                Array.with(new Vector2(0f, 0f), new Vector2(0f, height)), false, context);
        Mappers.SLIDING_TRACK.get(slidingTrack).randomConnectorPosAndInvert();

        context.getEngine().addEntity(slidingTrack);
        EntityUtils.connectToTrack(cannon, slidingTrack, context);
        context.getEngine().addEntity(cannon);

        // Platform
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        PlatformType platformType = PlatformType.WOODEN_SMALL;
        // The platform goes to the edge far from the cannon. Its left edge lands 0 to 0.5 in from
        // x = 0, or, for a left cannon, its right edge lands 0 to 0.5 in from x = 8.
        float platformX = platformType.halfWidth + MathUtils.random(.5f);
        if (left) platformX = 8f - platformType.halfWidth - MathUtils.random(.5f);
        float platformY = startY + height / 2f - 0.5f;
        // The angle evaluator is primed at the platform's height before createPlatform uses it.
        angleEvaluator.generatePoints(platformY);
        PlatformCreationInfo platformCreation = platformSystem.createPlatform(
                platformX, platformType, angleEvaluator, 1f);
        // Set spider spot
        if (MathUtils.randomBoolean(.5f)) {
            meta.addSpiderSpot(platformCreation.platform);
        }

        // Set special point
        float xCannonSp = left ? MathUtils.random(5.25f, 5.5f) : MathUtils.random(2.5f, 2.75f);
        float yCannonSp = MathUtils.random(platformY - 0.6f, platformY + 0.6f);
        meta.addSpecialPoint(xCannonSp, yCannonSp);

        meta.setY(0, startY);
        meta.setY(1, startY + height);
        if (left) {
            // The empty intervals cover the cannon's half up to 1.5 from the centre at 4: 0 to 2.5
            // for the left side, or 5.5 to 8 for the right.
            meta.addIntervals(0, 8f/2f - 3f/2f);
        } else {
            meta.addIntervals(8f/2f + 3f/2f, 8f);
        }

        return meta;
    }
}
