/*
 * The Builder collects copied points, and the constructor precomputes the distance to each point,
 * so each query turns t into a distance and finds its segment by a linear scan. valueAt
 * interpolates inside that segment, derivativeAt returns the segment direction scaled to units per
 * t, and approximate projects a point onto every segment to find the nearest one. valueAt,
 * derivativeAt and approximate treat a path with one point or zero total length as a single point.
 */
package com.soldatix.common.path;

import com.badlogic.gdx.math.Path;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Path of straight segments through a list of points. The parameter t (0..1) runs along the path
 * at constant speed, i.e. it is the traveled share of the total length.
 */
public class PolylinePath implements Path<Vector2> {

    /**
     * Static scratch vector for approximate, shared by every path.
     */
    private static final Vector2 TMP = new Vector2();

    private final Vector2[] points;
    /** Path length from the first point up to each point. */
    private final float[] distances;
    private final float length;

    private PolylinePath(Vector2[] points) {
        this.points = points;
        this.distances = new float[points.length];
        // distances[0] stays 0. Example: points (0,0), (3,4), (3,10) give distances [0, 5, 11] and
        // length 11.
        float sum = 0f;
        for (int i = 1; i < points.length; i++) {
            sum += points[i].dst(points[i - 1]);
            distances[i] = sum;
        }
        this.length = sum;
    }

    /**
     * Index of the segment (from points[i] to points[i + 1]) holding the distance.
     */
    private int findSegment(float distance) {
        // Callers check for a single point first, so there are at least two points here. With
        // distances [0, 5, 11], a distance of 3 gives segment 0, while 5 and 11 give segment 1,
        // the last one, which also takes the full length.
        int last = points.length - 2;
        for (int i = 0; i < last; i++) {
            if (distance < distances[i + 1]) return i;
        }
        return last;
    }

    @Override
    public Vector2 valueAt(Vector2 out, float t) {
        if (points.length == 1 || length == 0f) return out.set(points[0]);

        // t outside 0..1 is clamped to the end points. With distances [0, 5, 11], t = 0.5 gives
        // distance 5.5, segment 1 and alpha (5.5 - 5) / 6 ≈ 0.083.
        float distance = Math.max(0f, Math.min(1f, t)) * length;
        int i = findSegment(distance);
        float segLength = distances[i + 1] - distances[i];
        // A zero-length segment (a repeated point) gives alpha 0 instead of a division by zero.
        float alpha = segLength > 0f ? (distance - distances[i]) / segLength : 0f;
        return out.set(points[i]).lerp(points[i + 1], alpha);
    }

    @Override
    public Vector2 derivativeAt(Vector2 out, float t) {
        if (points.length == 1 || length == 0f) return out.setZero();

        float distance = Math.max(0f, Math.min(1f, t)) * length;
        int i = findSegment(distance);
        float segLength = distances[i + 1] - distances[i];
        if (segLength == 0f) return out.setZero();
        // Change of position per unit of t.
        return out.set(points[i + 1]).sub(points[i]).scl(length / segLength);
    }

    @Override
    public float approximate(Vector2 v) {
        if (points.length == 1 || length == 0f) return 0f;

        float bestDst2 = Float.MAX_VALUE;
        float bestDistance = 0f;
        for (int i = 0; i < points.length - 1; i++) {
            Vector2 a = points[i];
            Vector2 b = points[i + 1];
            float segLength = distances[i + 1] - distances[i];
            float alpha = 0f;
            if (segLength > 0f) {
                // The projection of v onto ab as a share of the segment length, clamped so the
                // closest point stays on the segment.
                alpha = ((v.x - a.x) * (b.x - a.x) + (v.y - a.y) * (b.y - a.y)) / (segLength * segLength);
                alpha = Math.max(0f, Math.min(1f, alpha));
            }
            float dst2 = TMP.set(a).lerp(b, alpha).dst2(v);
            // Strict less-than keeps the earliest segment when two are equally close.
            if (dst2 < bestDst2) {
                bestDst2 = dst2;
                bestDistance = distances[i] + alpha * segLength;
            }
        }
        // Converts the distance along the path into t.
        return bestDistance / length;
    }

    @Override
    public float locate(Vector2 v) {
        return approximate(v);
    }

    @Override
    public float approxLength(int samples) {
        // The exact length, computed once, so samples is not needed.
        return length;
    }

    public static class Builder {

        private final Array<Vector2> points = new Array<Vector2>(Vector2.class);

        /**
         * The point is copied.
         */
        public Builder point(Vector2 point) {
            points.add(new Vector2(point));
            return this;
        }

        /**
         * Needs at least one point.
         */
        public PolylinePath build() {
            return new PolylinePath(points.toArray());
        }
    }
}
