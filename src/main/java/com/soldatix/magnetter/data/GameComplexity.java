/*
 * Difficulty levels ordered by declaration, EASY lowest; isGreateOrEqual compares positions, so
 * HARD.isGreateOrEqual(MEDIUM) is true.
 */
package com.soldatix.magnetter.data;

public enum GameComplexity {
    EASY,
    MEDIUM,
    HARD,
    ;

    public boolean isGreateOrEqual(GameComplexity another) {
        return another.ordinal() <= ordinal();
    }
}
