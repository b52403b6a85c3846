/*
 * Holds the coefficients of y = a·x² + b·x + c. Evaluate fits them through three points, and getY
 * then evaluates the curve.
 */
package com.soldatix.magnetter.screens.game.common;

public class ParabolicEquation {
    private float a;
    private float b;
    private float c;

    public ParabolicEquation() {
    }

    public ParabolicEquation(float a, float b, float c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public float getY(float x) {
        return a * pow2(x) + b * x + c;
    }

    /**
     * Needs x2 ≠ x0, x1 ≠ x2 and x1 ≠ ±x0, because it divides by those differences and by x1 + x0.
     * For example, the points (0,0), (1,1) and (2,4) give mul1 1, mul2 0, b 0, a 1 and c 0, which
     * is y = x².
     */
    public void evaluate(float x0, float y0, float x1, float y1, float x2, float y2) {
        float mul1 = y1 - y0;
        float mul2 = y2 - y0 - mul1 * (pow2(x2) - pow2(x0))/(pow2(x1) - pow2(x0));
        float mul3 = x1 + x0;

        b = mul2 * (mul3)/((x2 - x0) * (x1 - x2));
        a = -b /(mul3) + mul1/(pow2(x1) - pow2(x0));
        c = y0 - a * pow2(x0) - b * x0;
    }


    @Override
    public String toString() {
        return "a: " + a + " b: " + b + " c: " + c;
    }

    private static float pow2(float a) {
        return a * a;
    }
}
