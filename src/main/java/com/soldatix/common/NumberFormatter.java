/*
 * Formats a double as fixed-point text with a set number of fractional digits, reusing one
 * StringBuilder across calls on an instance. The sign is written separately and the magnitude is
 * split into an integral part and a fractional part. Both parts are truncated rather than rounded,
 * after a tiny offset is added.
 */
package com.soldatix.common;

public class NumberFormatter {

    private final StringBuilder stringBuilder;
    private final float fracMul;
    private final int fractionalDigits;

    public NumberFormatter(int fractionalDigits) {
        this.fractionalDigits = fractionalDigits;
        stringBuilder = new StringBuilder();
        fracMul = tenPow(fractionalDigits);
    }

    public String format(double value) {
        stringBuilder.setLength(0);
        final boolean negative = value < 0;
        if (negative) {
            value = -value;
        }

        // For 4 digits the offset is 10^-6. It nudges 0.301f, stored as roughly 0.30099999, up to
        // 0.30100099, so truncation yields 3010 rather than 3009.
        final double offset = tenPow(-fractionalDigits - 2);
        value += offset;

        int intValue = (int) value;
        // The fraction is scaled to an integer of up to fractionalDigits digits. For example,
        // 0.0523 with 4 digits becomes 523.
        int fracValue = (int) ((value - intValue) * fracMul);

        if (negative) {
            stringBuilder.append("-");
        }
        stringBuilder.append(intValue);
        stringBuilder.append(".");

        // Leading zeros of the fractional part
        int zeros = fractionalDigits - MathUtils2.length(fracValue);
        for (int i = 0; i < zeros; ++i) {
            stringBuilder.append("0");
        }

        stringBuilder.append(fracValue);

        return stringBuilder.toString();
    }

    private int integralLength(float value) {
        int length = 1;
        while (true) {
            int rem = (int) (value / (int) tenPow(length));
            if (rem == 0) return length;
            length++;
        }
    }

    private int getDigit(float f, int digit) {
        if (digit < 0) {
            return (int) ((f * Math.pow(10, digit)) % 10);
        } else {
            return (int) (Math.round(f * Math.pow(10, digit)) % 10);
        }
    }

    /**
     * Builds 10^power in float by repeated multiplication or division. Only one loop runs, chosen
     * by the sign of power, and power 0 returns 1.
     */
    private float tenPow(int power) {
        float result = 1f;
        for (int i = 0; i < power; ++i) {
            result *= 10;
        }
        for (int i = 0; i > power; --i) {
            result /= 10;
        }
        return result;
    }

    public static void main(String[] args) {
        NumberFormatter formatter = new NumberFormatter(4);
        System.out.println(formatter.format(12325));
        System.out.println(formatter.format(12324.1796875f));
        System.out.println(formatter.format(16394.96875f));
        System.out.println(formatter.format(0.301f));
        System.out.println(formatter.format(65656.59375f));
        System.out.println(formatter.format(0f));
    }
}
