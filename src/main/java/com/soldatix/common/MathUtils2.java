package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;

public class MathUtils2 {

    /**
     * Maps x from [fromX, toX] onto [fromValue, toValue]; x outside the range gives the nearest end value.
     */
    public static float lerpCut(float fromValue, float toValue, float fromX, float toX, float x) {
        float progress = MathUtils.clamp((x - fromX) / (toX - fromX), 0f, 1f);
        return fromValue + (toValue - fromValue) * progress;
    }

    /**
     * Rounds value up to a multiple of step, e.g. stepCeil(250, 100) is 300.
     */
    public static int stepCeil(int value, int step) {
        int rest = value % step;
        if (rest == 0) return value;
        return rest > 0 ? value - rest + step : value - rest;
    }

    /**
     * Number of decimal digits of the value, e.g. 0 has 1 and -305 has 3.
     */
    public static int length(int value) {
        int length = 1;
        value /= 10;
        while (value != 0) {
            value /= 10;
            length++;
        }
        return length;
    }
}
