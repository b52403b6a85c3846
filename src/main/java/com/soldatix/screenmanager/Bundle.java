package com.soldatix.screenmanager;

import com.badlogic.gdx.utils.ObjectMap;

/** Key-value store that screens use to pass arguments and results to each other. */
public class Bundle {
    private final ObjectMap<String, Object> values = new ObjectMap<>();

    public void put(String key, Object value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value != null ? (T) value : defaultValue;
    }

    /** Removes the value and returns it, or null. */
    public Object remove(String key) {
        return values.remove(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T remove(String key, T defaultValue) {
        Object value = values.remove(key);
        return value != null ? (T) value : defaultValue;
    }
}
