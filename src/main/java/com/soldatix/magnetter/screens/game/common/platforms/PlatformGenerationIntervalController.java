/*
 * Produces a random generation distance that narrows as more distance accumulates. init reads the
 * game complexity from the progress bonuses and sets a start value, a floor and a shrink rate for
 * the lower and upper bounds. update adds the distance covered, and computeGenerationDistance
 * draws a uniform value between the two current bounds.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.gdx.math.MathUtils;
import com.soldatix.magnetter.data.GameComplexity;
import com.soldatix.magnetter.screens.game.GameContext;

public class PlatformGenerationIntervalController {
    private final GameContext ctx;

    private float startLowerDist;
    private float startUpperDist;
    private float minLowerDist;
    private float minUpperDist;
    private float lowerDistVelocity;
    private float upperDistVelocity;

    /**
     * Sum of all distances passed to update; only init sets it back to zero.
     */
    private float totalDistance = 0f;

    public PlatformGenerationIntervalController(GameContext gameContext) {
        this.ctx = gameContext;
    }

    /**
     * Must run before computeGenerationDistance, because until then every bound is zero.
     */
    public void init() {
        totalDistance = 0f;

        GameComplexity gameComplexity = ctx.getGameLogic().getProgressBonuses().gameComplexity;
        switch (gameComplexity) {
            case EASY: {
                startLowerDist = 5.5f;
                startUpperDist = 5.7f;
                minLowerDist = 4f;
                minUpperDist = 4.5f;
                lowerDistVelocity = 0.0075f;
                upperDistVelocity = 0.0062f;
                break;
            }
            case MEDIUM: {
                startLowerDist = 5.2f;
                startUpperDist = 5.4f;
                minLowerDist = 3.5f;
                minUpperDist = 4.3f;
                lowerDistVelocity = 0.008f;
                upperDistVelocity = 0.0068f;
                break;
            }
            case HARD: {
                startLowerDist = 4.7f;
                startUpperDist = 5.0f;
                minLowerDist = 3.2f;
                minUpperDist = 4.1f;
                lowerDistVelocity = 0.009f;
                upperDistVelocity = 0.0077f;
                break;
            }
            // Any complexity without a case here fails at once instead of leaving the bounds at
            // zero.
            default: throw new IllegalStateException("Unknown game complexity: " + gameComplexity);
        }
    }

    public void update(float distance) {
        totalDistance += distance;
    }

    public float computeGenerationDistance() {
        // Example on EASY after 100 units: lower = 5.5 - 0.0075 * 100 = 4.75 and upper = 5.7 -
        // 0.0062 * 100 = 5.08, and lower reaches its floor of 4 at 200 units.
        float lowerDist = startLowerDist - lowerDistVelocity * totalDistance;
        float upperDist = startUpperDist - upperDistVelocity * totalDistance;

        lowerDist = Math.max(lowerDist, minLowerDist);
        upperDist = Math.max(upperDist, minUpperDist);

        return MathUtils.random(lowerDist, upperDist);
    }

    public void reset() {}
}
