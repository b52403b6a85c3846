/*
 * Holds a wooden and a stone pool of platform types, filled once in the constructor, and returns a
 * uniformly random entry from either pool. The wooden pool is WOODEN_SMALL and WOODEN_MEDIUM; the
 * stone pool runs from XSMALL through XLARGE.
 */
package com.soldatix.magnetter.screens.game.common.platforms.generators;

import com.badlogic.gdx.utils.Array;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;

public class GeneratorUtil {

    private Array<PlatformType> woodenTypes = new Array<>();
    private Array<PlatformType> stoneTypes = new Array<>();

    public GeneratorUtil() {
        woodenTypes.add(PlatformType.WOODEN_SMALL);
        woodenTypes.add(PlatformType.WOODEN_MEDIUM);

        stoneTypes.add(PlatformType.XSMALL);
        stoneTypes.add(PlatformType.LSMALL);
        stoneTypes.add(PlatformType.SMALL);
        stoneTypes.add(PlatformType.MEDIUM);
        stoneTypes.add(PlatformType.LARGE);
        stoneTypes.add(PlatformType.XLARGE);
    }

    /**
     * Used by DoubleWallCircularBladePlatformGenerator through the context's generatorUtil.
     */
    public PlatformType randomWooden() {
        return woodenTypes.random();
    }

    public PlatformType randomStone() {
        return stoneTypes.random();
    }
}
