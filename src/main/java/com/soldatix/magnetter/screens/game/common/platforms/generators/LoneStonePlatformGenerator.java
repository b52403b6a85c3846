/*
 * Places one platform, of a type picked at random from the given list, at a random x that keeps it
 * within the 0–8 row. The row on either side of it is marked empty, and the platform gets a
 * special point under it and becomes a spider spot. The same meta instance is filled and returned
 * on every call.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class LoneStonePlatformGenerator implements PlatformGenerator {

    /**
     * Types to pick from; it must hold at least one, because libGDX's Array.random returns null
     * for an empty array and platformType.width would then fail.
     */
    private Array<PlatformType> platforms = new Array<>();
    private PlatformAreaMeta meta = new PlatformAreaMeta();

    public LoneStonePlatformGenerator(PlatformType... platformTypes) {
        for (PlatformType type : platformTypes) {
            platforms.add(type);
        }
    }

    public LoneStonePlatformGenerator() {
        // The no-argument form picks among the five stone sizes.
        this(PlatformType.LSMALL, PlatformType.SMALL, PlatformType.MEDIUM, PlatformType.LARGE, PlatformType.XLARGE);
    }

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        meta.setY(y);

        // Choose random platform
        PlatformType platformType = platforms.random();

        // The centre is drawn so both edges stay within 0–8; for example, width 2 gives a centre
        // between 1 and 7.
        float platformX = MathUtils.random(0f, 8f - platformType.width) + platformType.halfWidth;
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        PlatformCreationInfo platformInfo = platformSystem.createPlatform(platformX, platformType, angleEval, 0.2f);

        // The left and right gaps around the platform; one has zero length when the platform
        // touches a wall.
        meta.addInterval(0f, platformX - platformType.halfWidth);
        meta.addInterval(platformX + platformType.halfWidth, 8f);

        meta.addSpecialPointUnderPlatform(platformX, y, platformType);
        meta.addSpiderSpot(platformInfo.platform);
        return meta;
    }
}
