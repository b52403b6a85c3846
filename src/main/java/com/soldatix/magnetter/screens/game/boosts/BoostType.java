/*
 * Lists the three boost kinds, each with the string key used in saved data.
 */
package com.soldatix.magnetter.screens.game.boosts;

public enum BoostType {
    BURST("burst"),
    RATES("rates"),
    ANKH("ankh");

    public final String key;

    BoostType(String key) {
        this.key = key;
    }

    /**
     * Linear search by key; a null or unmatched key throws IllegalArgumentException.
     */
    public static BoostType fromKey(String key) {
        for (int i = 0; i < BoostType.values().length; i++) {
            BoostType boostType = BoostType.values()[i];
            if (boostType.key.equals(key)) {
                return boostType;
            }
        }

        throw new IllegalArgumentException("Unknown boost type: " + key);
    }
}
