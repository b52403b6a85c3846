/*
 * Models a value that changes along a timeline of keyframes. add appends a value at the running
 * sum of durations. get finds the two keyframes around a position and blends their values with the
 * supplied interpolator. A non-linear Interpolation first remaps the position across the whole
 * span.
 */
package com.soldatix.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class ValueIntervals<T> {

    public interface ValueInterpolator<T> {
        T lerp(float alpha, T value1, T value2);
    }

    private final FloatArray intervalPoints = new FloatArray();
    private final Array<T> values = new Array<T>();
    private final ValueInterpolator<T> valueInterpolator;
    private final Interpolation pointInterpolation;

    public ValueIntervals(ValueInterpolator<T> valueInterpolator, Interpolation pointInterpolation) {
        this.valueInterpolator = valueInterpolator;
        this.pointInterpolation = pointInterpolation;
    }

    public ValueIntervals(ValueInterpolator<T> valueInterpolator) {
        this(valueInterpolator, Interpolation.linear);
    }

    public ValueIntervals<T> add(float duration, T value) {
        // Points are cumulative: add(0,a), add(2,b), add(3,c) gives points 0, 2 and 5.
        float newPoint = intervalPoints.size == 0 ? 0 : intervalPoints.peek();
        newPoint += duration;
        intervalPoints.add(newPoint);
        values.add(value);
        return this;
    }

    public T get(float factor) {
        if (intervalPoints.size == 0) {
            throw new IllegalStateException("No added intervals.");
        } else if (intervalPoints.size == 1 || factor < intervalPoints.get(0)) {
            return values.first();
        }

        float first = intervalPoints.first();
        float last = intervalPoints.peek();
        // The position is mapped to a fraction of the span, passed through the curve and mapped
        // back. With points 0 to 5, factor 2.5 becomes fraction 0.5 before the curve is applied.
        // The linear curve would return the same position, so it is skipped.
        if (pointInterpolation != Interpolation.linear) {
            final float l = last - first;
            factor = first + l * pointInterpolation.apply((factor - first) / l);
        }
        for (int i = 1; i < intervalPoints.size; i++) {
            if (factor < intervalPoints.get(i)){
                T tmpFirst = values.get(i - 1);
                T tmpSecond = values.get(i);
                first = intervalPoints.get(i - 1);
                last = intervalPoints.get(i);

                // t is the position within the found interval: points 2 and 5 with factor 3.5 give
                // t = 0.5.
                final float t = (factor - first) / (last - first);
                return valueInterpolator.lerp(t, tmpFirst, tmpSecond);
            }
        }

        // At or past the last point the last value is held.
        return values.peek();
    }
}
