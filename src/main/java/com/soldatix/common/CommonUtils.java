package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;

public class CommonUtils {

    public static int compare(int a, int b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    public static int compare(long a, long b) {
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /**
     * @return a random element of the non-empty array.
     */
    public static <T> T random(T[] array) {
        return array[MathUtils.random(array.length - 1)];
    }

    /**
     * @return the index of the first element equal to value, or -1.
     */
    public static <T> int indexOf(T[] array, T value) {
        for (int i = 0; i < array.length; i++) {
            T item = array[i];
            if (item == null ? value == null : item.equals(value)) return i;
        }
        return -1;
    }
}
