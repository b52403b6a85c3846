/*
 * Value type for four pixel insets. Equality and the hash cover all four sides, so insets built
 * separately compare equal when every side matches.
 */
package com.soldatix.magnetter.common;

/**
 * Immutable screen safe-area insets in screen pixels.
 */
public class ScreenInsets {
    /**
     * Shared all-zero instance; because equals compares fields, any new ScreenInsets(0, 0, 0, 0)
     * is equal to it.
     */
    public static final ScreenInsets ZERO = new ScreenInsets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public ScreenInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ScreenInsets)) return false;
        ScreenInsets that = (ScreenInsets) o;
        return left == that.left && top == that.top && right == that.right && bottom == that.bottom;
    }

    @Override
    public int hashCode() {
        // Folds the sides with the 31 multiplier; for example, (1, 2, 3, 4) gives 1, 33, 1026,
        // then 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "ScreenInsets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
