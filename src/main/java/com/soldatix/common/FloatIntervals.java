/*
 * Maps a float position to the value of the interval containing it, with intervals laid end to end
 * from zero.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.FloatArray;

public class FloatIntervals {
    private final FloatArray intervalPoints = new FloatArray();
    private final FloatArray values = new FloatArray();

    public FloatIntervals() {
        intervalPoints.add(0f);
    }

    public FloatIntervals add(float length, float value) {
        if (length <= 0) {
            throw new IllegalArgumentException("Invalid usage: length must be greater than 0. Got: " + length);
        }

        float lastIntervalPoint = intervalPoints.peek();
        intervalPoints.add(lastIntervalPoint + length);

        values.add(value);

        return this;
    }

    public float get(float position) {
        if (intervalPoints.size == 1) {
            throw new IllegalStateException("Seems you forgot to add intervals");
        }

        // Returns the value of the first interval whose end exceeds the position; e.g. after
        // add(2, 10).add(3, 20) the points are 0, 2, 5, so get(1) is 10, get(2) is 20, and get(7)
        // falls through to 20.
        for(int i = 1; i < intervalPoints.size; i++) {
            if (position < intervalPoints.get(i)) {
                return values.get(i - 1);
            }
        }

        return values.peek();
    }
}
