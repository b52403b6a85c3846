/*
 * Lists the playable heroes, each with a lowercase key used for storage and lookup, and converts
 * between keys, key arrays and constants. Conversions from keys are strict and throw on anything
 * unknown.
 */
package com.soldatix.magnetter.data;

public enum HeroType {
    RACH("rach"),
    ITNIA("itnia"),
    COSMOCAT("cosmocat"),
    DVENY("dveny"),
    RUFELD("rufeld"),
    GVIDO("gvido"),
    AMP23("amp23"),
    SPARGY("spargy"),
    ;

    public final String key;
    private boolean disabled;

    HeroType(String key) {
        this.key = key;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getKey() {
        return key;
    }

    /**
     * Matches against enum constant names such as RACH, not the lowercase keys such as rach.
     */
    public static boolean contains(String name) {
        for (HeroType value : values()) {
            if (value.name().equals(name)) return true;
        }
        return false;
    }

    /**
     * Linear scan; an unknown or null key throws IllegalArgumentException rather than falling
     * back, unlike HeroInfo.HeroState.fromStoreKey.
     */
    public static HeroType fromKey(String key) {
        for (int i = 0; i < HeroType.values().length; i++) {
            final HeroType value = HeroType.values()[i];
            if (value.key.equals(key)) return value;
        }
        throw new IllegalArgumentException("Unknown hero type: " + key);
    }

    /**
     * Keeps order: index i of the result holds the key of value[i].
     */
    public static String[] toKeyArray(HeroType[] value) {
        if (value.length == 0) return new String[0];
        String[] result = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = value[i].key;
        }
        return result;
    }

    /**
     * Converts element by element through fromKey, so one unknown key fails the whole array.
     */
    public static HeroType[] fromKeyArray(String[] value) {
        if (value.length == 0) return new HeroType[0];
        HeroType[] result = new HeroType[value.length];
        for (int i = 0; i < value.length; i++) {
            result[i] = fromKey(value[i]);
        }
        return result;
    }
}
