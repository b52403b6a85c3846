package com.soldatix.magnetter.screens.game.common;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class GeomUtil {

    /**
     * Shared scratch objects. Results of calcRotatedPos, evalCenter and findEqualCircle are
     * overwritten by the next call.
     */
    private static final Vector2 tmpVec2 = new Vector2();
    private static final Circle tmpCircle = new Circle();

    /** Returns a TMP vector, instance of which shouldn't be stored by the callers. */
    public static Vector2 calcRotatedPos(float x, float y, float originX, float originY, float angle) {
        Vector2 vec = GeomUtil.tmpVec2;
        // Shift to the origin, rotate by angle in degrees, then shift back.
        vec.set(x - originX, y - originY).rotate(angle);
        vec.set(originX + vec.x, originY + vec.y);
        return vec;
    }

    /**
     * The circle has the polygon's area and is centred at the vertex average. It returns the
     * shared tmpCircle.
     */
    public static Circle findEqualCircle(float[] points) {
        float polyArea = evalPolygonArea(points);
        float radius = evalCircleRadius(polyArea);
        Vector2 center = evalCenter(points);

        Circle c = tmpCircle;
        c.set(center.x, center.y, radius);
        return c;
    }

    /**
     * Takes an arbitrary polygon coordinates and
     * calculates its area.
     * @param points polygon coordinates, where X coordinates number is equal to Y coordinates number.
     *               So, an array is composed like this: <code>X1, Y1, X2, Y2, ...</code>
     * @return area of the polygon
     */
    public static float evalPolygonArea(float[] points) {
        int pointsNumber = points.length / 2;

        float temp = 0;
        for (int i = 0; i < pointsNumber; i++) {
            // Shoelace formula: each x times the next y minus the previous y, with the modulo
            // wrapping the ends. E.g. the square (0,0),(2,0),(2,2),(0,2) gives 8/2 = 4.
            temp += points[i * 2] * (points[((i + 1) % pointsNumber * 2) + 1] - points[((i + pointsNumber - 1) % pointsNumber * 2) + 1]);
        }
        // abs makes the area independent of vertex winding order.
        return Math.abs(temp/2f);
    }

    public static float evalCircleRadius(float area) {
        return (float) Math.sqrt(area / MathUtils.PI);
    }

    public static Vector2 evalCenter(float[] points) {
        int X_OFFSET = 0; // each point starts from:
        int Y_OFFSET = 1; // X, Y
        int COORD_NUM = 2;

        int pointsNum = points.length / COORD_NUM;

        float centerX = 0, centerY = 0;
        for (int i = 0; i < pointsNum; i++) {
            int index = i * COORD_NUM;
            centerX += points[index + X_OFFSET];
            centerY += points[index + Y_OFFSET];
        }
        // An empty array gives 0/0, which yields NaN.
        centerX /= pointsNum;
        centerY /= pointsNum;
        return GeomUtil.tmpVec2.set(centerX, centerY);
    }
}
