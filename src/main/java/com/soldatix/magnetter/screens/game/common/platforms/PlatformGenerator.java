package com.soldatix.magnetter.screens.game.common.platforms;

import com.soldatix.magnetter.data.progress.ProgressBonuses;
import com.soldatix.magnetter.screens.game.GameContext;
import com.soldatix.magnetter.screens.game.common.platforms.meta.PlatformAreaMeta;

/**
 * Creates one platform area at a given height.
 */
public interface PlatformGenerator {

    /** Provides information whether or not all necessary progress items were bought to allow this generator. */
    default boolean checkRequiredProgressItems(ProgressBonuses progressBonuses) {
        // By default a generator needs no purchased items; override this to restrict it.
        return true;
    }

    /**
     * Generates game platform.
     *
     * @return generated platform area meta information. Cannot be null.
     */
    PlatformAreaMeta generatePlatforms(GameContext gameContext, float y, PlatformAngleEvaluator angleEvaluator);

}
