/*
 * Places one wooden platform, of a type chosen by generatorUtil.randomWooden, at a random x inside
 * the 0–8 row and marks the gaps on either side as empty. It adds one special point on the half of
 * the row away from the platform, and with a 75% chance makes the platform a spider spot. The meta
 * instance this generator holds is filled and returned.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformAngleEvaluator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformCreationInfo;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformGenerator;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;
import com.soldatix.magnetter.screens.game.systems.PlatformManagementSystem;

public class LoneWoodenPlatformGenerator implements PlatformGenerator {

    private PlatformAreaMeta meta = new PlatformAreaMeta();

    @Override
    public PlatformAreaMeta generatePlatforms(GameContext context, float y, PlatformAngleEvaluator angleEval) {
        meta.setY(y);

        PlatformType platformType = context.getUtils().generatorUtil.randomWooden();

        // The centre stays between halfWidth and 8 − halfWidth, so the platform never crosses a
        // wall.
        float platformX = MathUtils.random(0f, 8f - platformType.width) + platformType.halfWidth;
        PlatformManagementSystem platformSystem = context.getSystems().platformManagementSystem;
        PlatformCreationInfo platformInfo = platformSystem.createPlatform(platformX, platformType, angleEval, 0.2f);

        meta.addInterval(0f, platformX - platformType.halfWidth);
        meta.addInterval(platformX + platformType.halfWidth, 8f);

        float platformCenterX = 8f / 2f;
        final float specialX;
        // A platform centred right of x=4 puts the special point in 1–2.5; a centre at or left of
        // 4 puts it in 5.5–7. Its y is jittered by ±0.25 around the row.
        if (platformX > platformCenterX) {
            specialX = MathUtils.random(1f, 2.5f);
        } else {
            specialX = MathUtils.random(5.5f, 7f);
        }
        meta.addSpecialPoint(specialX, MathUtils.random(y - 0.25f, y + 0.25f));

        if (MathUtils.randomBoolean(0.75f)) {
            meta.addSpiderSpot(platformInfo.platform);
        }

        return meta;
    }
}
