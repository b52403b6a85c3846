/*
 * Gathers the free horizontal spans for one row at height y. They arrive either as direct
 * intervals or as edge points that convertPoints later pairs. Spans narrower than 1.15 are never
 * stored, and stored intervals stay pooled until reset frees them.
 */
package com.soldatix.magnetter.screens.game.common.platforms.meta;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.Pools;
import com.soldatix.magnetter.screens.game.common.platforms.PlatformType;

public class PlatformEmptyIntervals {
    public Array<Interval> emptyIntervals = new Array<>();
    public float y;

    /**
     * Pending start for addEndPoint, where -1 means none is pending.
     */
    private float start;
    private FloatArray points = new FloatArray();

    public boolean isEmpty(){
        return emptyIntervals.size == 0;
    }

    /**
     * Example: points 8, 0, 5.1, 2.9 sort to 0, 2.9, 5.1, 8 and become 0–2.9 and 5.1–8. The list
     * is then emptied.
     */
    public void convertPoints(){
        if(points.size == 0) return;
        if(points.size % 2 != 0) throw new IllegalStateException("Added odd amount of points");

        points.sort();
        for (int i = 0; i < points.size; i+=2) {
            addInterval(points.get(i), points.get(i+1));
        }
        points.clear();
    }

    public void addPoint(float point){
        points.add(point);
    }

    public void addPoints(float platformX, PlatformType type) {
        addPoint(platformX - type.halfWidth);
        addPoint(platformX + type.halfWidth);
    }

    public void addPoints(float platformX, float width) {
        float halfWidth = width / 2;
        addPoint(platformX - halfWidth);
        addPoint(platformX + halfWidth);
    }

    public void addInterval(float start, float end) {
        if (isSmallInterval(start, end)) return;

        Interval interval = Pools.obtain(Interval.class);
        interval.set(start, end);
        emptyIntervals.add(interval);
    }

    public void addStartPoint(float start) {
        this.start = start;
    }

    public void addEndPoint(float end) {
        // A second end without a new start throws, because start is set to -1 below. The two ends
        // may come in either order.
        if (start < 0) throw new IllegalStateException();

        if (end > start) {
            addInterval(start, end);
        } else {
            addInterval(end, start);
        }
        start = -1;
    }

    public void reset() {
        Pools.freeAll(emptyIntervals, true);
        emptyIntervals.clear();
    }

    private boolean isSmallInterval(float start, float end) {
        return end - start < 1.15f;
    }
}
