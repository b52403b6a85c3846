/*
 * Builds jagged lightning polylines by midpoint displacement. A straight segment is split in two,
 * with its midpoint shifted randomly in proportion to the segment's length, and each half is split
 * again until the requested depth is reached. Segments are kept in an ordered list so that
 * neighbours share endpoints. The list is then flattened into an x,y vertex array and its segments
 * go back to a static pool. The pool and the midpoint vector are static, so every call shares
 * them.
 */
package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;
import java.util.Random;

public class LightningDataGenerator {

    private static final Pool<Segment> segmentPool = new SegmentPool();
    private static final Random rand = MathUtils.random;

    /**
     * Generates {@code count} arcs between the two points. Each arc is built by recursively splitting the line
     * {@code complexity} times, shifting every new middle point by a random offset scaled with {@code displacement}.
     */
    public static Array<Arc> generateArcs(float x0, float y0, float x1, float y1, int count, int complexity, float displacement) {
        Array<Arc> list = new Array<Arc>(count);
        for (int i = 0; i < count; ++i) {
            float[] vertices = generateArcVertices(x0, y0, x1, y1, complexity, displacement);
            // Each arc gets its own copy of white, so tinting one arc changes neither the shared
            // constant nor the other arcs.
            Arc arc = new Arc(Color.WHITE.cpy(), vertices);
            list.add(arc);
        }
        return list;
    }

    public static float[] generateArcVertices(float x0, float y0, float x1, float y1, int complexity, float displacement) {
        if (complexity > 30) {
            Gdx.app.error("LightningDataGenerator", "Max complexity for arc is 30");
            complexity = 30;
        }
        // Each level doubles the segment count, so the capacity 2^complexity equals the final
        // number of segments. For example, complexity 2 gives 4 segments and 5 points.
        Array<Segment> segments = new Array<Segment>((int) Math.pow(2, complexity));
        segments.add(segmentPool.obtain().init(x0, y0, x1, y1));
        // rec replaces this first segment in the list with its subdivisions, in place.
        rec(segments.get(0), segments, 0, complexity, displacement);

        float[] arcVertices = convertToVertexArray(segments);

        // The coordinates have already been copied into arcVertices, so the segments can be
        // recycled.
        for (Segment segment : segments) {
            segmentPool.free(segment);
        }

        return arcVertices;
    }

    /**
     * Splits one segment and recurses into both halves until maxRecursionLevel. The list stays an
     * unbroken chain from the start point to the end point.
     */
    private static void rec(Segment segment, Array<Segment> segments, int currentRecursionLevel, int maxRecursionLevel, float maxChildVariation) {
        if (currentRecursionLevel < maxRecursionLevel) {

            // On each axis the offset is uniform in [-0.5, 0.5) times the segment length times
            // maxChildVariation. With length 10 and variation 0.1, the midpoint moves by at most
            // 0.5 per axis. Child segments are shorter, so deeper levels shift less.
            float v = segment.length();
            Vector2 middle = segment.middle();
            float midX = middle.x + (rand.nextFloat() - .5f) * v * maxChildVariation;
            float midY = middle.y + (rand.nextFloat() - .5f) * v * maxChildVariation;

            Pool<Segment> pool = segmentPool;
            Segment newSegment1 = pool.obtain().init(segment.x0, segment.y0, midX, midY);
            Segment newSegment2 = pool.obtain().init(midX, midY, segment.x1, segment.y1);

            // Inserting the second half and then the first half at the parent's index leaves them
            // in the order first, second, followed by the parent. The parent is then removed by
            // identity, which keeps the chain in start-to-end order.
            int index = segments.indexOf(segment, true);
            segments.insert(index, newSegment2);
            segments.insert(index, newSegment1);
            segments.removeValue(segment, true);
            // The parent's coordinates were already copied into both children, so it is safe to
            // return it to the pool here.
            pool.free(segment);

            // Each child is found by identity when it is split, so recursing into the second half
            // first still leaves the list in order.
            rec(newSegment2, segments, currentRecursionLevel + 1, maxRecursionLevel, maxChildVariation);
            rec(newSegment1, segments, currentRecursionLevel + 1, maxRecursionLevel, maxChildVariation);
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    private static float[] convertToVertexArray(Array<Segment> segments) {
        // n chained segments form n+1 points: every segment contributes its start, and the last
        // one also contributes its end, at two floats per point.
        float[] vertices = new float[(segments.size + 1) * 2];
        for (int i = 0, arrayIndex = 0; i < segments.size; i++) {
            Segment segment = segments.get(i);
            vertices[arrayIndex++] = segment.x0;
            vertices[arrayIndex++] = segment.y0;
            if (i == segments.size - 1) {
                vertices[arrayIndex++] = segment.x1;
                vertices[arrayIndex++] = segment.y1;
            }
        }
        return vertices;
    }

    public static class LightningData implements Iterable<Arc> {

        private final Array<Arc> arcs;

        LightningData(Array<Arc> arcs) {
            this.arcs = arcs;
        }

        @Override
        public Iterator<Arc> iterator() {
            return arcs.iterator();
        }
    }

    public static class Arc {

        private final Color color;
        private final float[] vertices;

        private Arc(Color color, float[] vertices) {
            this.color = color;
            this.vertices = vertices;
        }

        public float[] getVertices() {
            return vertices;
        }

        public Color getColor() {
            return color;
        }
    }

    private static class SegmentPool extends Pool<Segment> {
        @Override
        protected Segment newObject() {
            return new Segment();
        }
    }

    private static class Segment implements Pool.Poolable {
        float x0, y0, x1, y1;

        public Segment init(float x0, float y0, float x1, float y1) {
            this.x0 = x0;
            this.y0 = y0;
            this.x1 = x1;
            this.y1 = y1;
            return this;
        }

        public float length() {
            return Vector2.dst(x0, y0, x1, y1);
        }

        public Vector2 middle() {
            // Returns a shared static vector that the next call overwrites, so callers must read x
            // and y before calling middle again, as rec does.
            return TMP_VEC2.set((x0 + x1) / 2, (y0 + y1) / 2);
        }

        @Override
        public void reset() {
            x0 = 0;
            y0 = 0;
            x1 = 0;
            y1 = 0;
        }

        @Override
        public String toString() {
            return "start[" + x0 + ":" + y0 + "] end[" + x1 + ":" + y1 + "]";
        }

        private static final Vector2 TMP_VEC2 = new Vector2();
    }

    /**
     * Prints the 5 points produced by complexity 2 between (0,0) and (10,10).
     */
    public static void main(String[] args) {
        new LightningDataGenerator();
        float[] arcVertices = generateArcVertices(0, 0, 10, 10, 2, 0.1f);
        for (int i = 0; i < arcVertices.length / 2; i++) {
            System.out.println("[ " + arcVertices[i * 2] + " : " + arcVertices[i * 2 + 1] + " ]");
        }
    }
}
