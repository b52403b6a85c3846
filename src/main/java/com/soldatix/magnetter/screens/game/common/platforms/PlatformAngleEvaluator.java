/*
 * Builds an eight-point Catmull-Rom spline across an 8-unit-wide span at a platform's height. Two
 * randomly placed inner control points give it a wave. The spline is then sampled for a platform's
 * tilt angle and for the surface y at any x. generatePoints or generateStraightPoints must run
 * before sampling, because every point starts with y 0. Both rewrite the same point array, which
 * the spline and getPoints share.
 */
package com.soldatix.magnetter.screens.game.common.platforms;

import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class PlatformAngleEvaluator {

    private static final float HALF_Y_DEVIATION = 0.15f;

    // Draft offset by X
    private static final float X_OFFSET = 1f;
    // Stable offset by X
    private static final float X_STABLE_OFFSET = 1f;
    // Draft deviation of height with respective each level point
    private static final float Y_DEVIATION = 0.30f;

    private final Vector2 leftPoint = new Vector2();
    private final Vector2 rightPoint = new Vector2();
    private final Vector2 centerPoint = new Vector2();
    private final float halfWorldWidth;

    private final float xRandomRange;

    private CatmullRomSpline<Vector2> spline;

    /**
     * Points 0 and 1 stay at x 0 and points 6 and 7 at x 8. The repeated ends let the
     * non-continuous spline span from x 0 to x 8.
     */
    private Vector2[] points = new Vector2[8];

    public PlatformAngleEvaluator() {
        points[0] = new Vector2();
        points[1] = new Vector2();
        points[2] = new Vector2();
        points[3] = new Vector2();
        points[4] = new Vector2();
        points[5] = new Vector2();
        points[6] = new Vector2(8f, 0f);
        points[7] = new Vector2(8f, 0f);

        halfWorldWidth = 4f;
        // 4 - 2 - 1 = 1, so points[3].x falls in 2 to 3 and points[4].x in 5 to 6.
        xRandomRange = halfWorldWidth - 2f * X_STABLE_OFFSET - X_OFFSET;

        spline = new CatmullRomSpline<>(points, false);
    }

    public Vector2[] getPoints() {
        return points;
    }


    public CatmullRomSpline<Vector2> getSpline() {
        return spline;
    }

    /**
     * (in world coordinates) y is the real Y position of the platform
     */
    public void generatePoints(float y) {
        points[0].y = y;
        points[1].y = y;
        points[2].y = y;
        points[2].x = X_STABLE_OFFSET;

        // generateY returns y plus random(0.3) minus 0.15, so the two inner points vary within y ±
        // 0.15.
        points[3].set(X_STABLE_OFFSET + X_OFFSET + MathUtils.random(xRandomRange), generateY(y));
        points[4].set(halfWorldWidth + X_OFFSET + MathUtils.random(xRandomRange), generateY(y));

        points[5].y = y;
        points[5].x = 8f - X_STABLE_OFFSET;
        points[6].y = y;
        points[7].y = y;

        spline.set(points, false);
    }

    public void generateStraightPoints(float y) {
        points[0].y = y;
        points[1].y = y;
        points[2].y = y;
        points[2].x = X_STABLE_OFFSET;

        // Same x layout, but every point has the platform's y, so the spline is flat and getAngle
        // returns 0.
        points[3].set(X_STABLE_OFFSET + X_OFFSET + MathUtils.random(xRandomRange), y);
        points[4].set(halfWorldWidth + X_OFFSET + MathUtils.random(xRandomRange), y);

        points[5].y = y;
        points[5].x = 8f - X_STABLE_OFFSET;
        points[6].y = y;
        points[7].y = y;

        spline.set(points, false);
    }

    public float getAngle(PlatformType type, float x) {
        // Uses x/8 as the spline parameter for each platform edge. Example: halfWidth 1 at x 4
        // samples u = 0.375 and 0.625.
        float leftU = (x - type.halfWidth) / 8f;
        float rightU = (x + type.halfWidth) / 8f;
        spline.valueAt(leftPoint, leftU);
        spline.valueAt(rightPoint, rightU);
        // Mutates rightPoint; the result is the chord's direction in degrees, 0 to 360
        // counter-clockwise from +x.
        return rightPoint.sub(leftPoint).angle();
    }

    public float getY(float x) {
        float u = x / 8f;
        spline.valueAt(centerPoint, u);
        return centerPoint.y;
    }

    private float generateY(float centerY){
        return centerY + MathUtils.random(Y_DEVIATION) - HALF_Y_DEVIATION;
    }
}
