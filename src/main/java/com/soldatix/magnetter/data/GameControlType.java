/*
 * Maps each input scheme to a string key for storage. fromKey scans the constants and throws
 * IllegalStateException for an unknown or null key instead of returning a default.
 */
package com.soldatix.magnetter.data;

public enum GameControlType {
    DOUBLE_TOUCH("double_touch"),
    CENTER_SPELL("center_spell"),
    TOP_SPELL("top_spell"),
    SWIPE_SPELL("swipe_spell"),
    ;

    public final String key;

    GameControlType(String key) {
        this.key = key;
    }

    public static GameControlType fromKey(String moveType) {
        for (GameControlType value : values()) {
            if (value.key.equals(moveType)) return value;
        }
        throw new IllegalStateException("Unknown key: " + moveType);
    }
}
