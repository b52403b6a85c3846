package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Comparator;

/**
 * Map that also keeps its keys and values in two parallel arrays, so values can be walked by index
 * and sorted. Lookups by key go through a hash map.
 */
public class ValueArrayMap<K, V> {

    private final ObjectMap<K, V> map;
    private final Array<K> keys;
    private final Array<V> values;

    public ValueArrayMap() {
        this(16);
    }

    public ValueArrayMap(int capacity) {
        map = new ObjectMap<K, V>(capacity);
        keys = new Array<K>(capacity);
        values = new Array<V>(capacity);
    }

    /**
     * A new key is appended at the end; an existing key keeps its place and gets the new value.
     */
    public void put(K key, V value) {
        V old = map.put(key, value);
        if (old == null) {
            keys.add(key);
            values.add(value);
        } else {
            values.set(keys.indexOf(key, false), value);
        }
    }

    public V get(K key) {
        return map.get(key);
    }

    public V remove(K key) {
        V value = map.remove(key);
        if (value != null) {
            int index = keys.indexOf(key, false);
            keys.removeIndex(index);
            values.removeIndex(index);
        }
        return value;
    }

    /**
     * Removes the entry holding this very value instance.
     */
    public K removeByValue(V value) {
        int index = values.indexOf(value, true);
        if (index < 0) return null;

        K key = keys.removeIndex(index);
        values.removeIndex(index);
        map.remove(key);
        return key;
    }

    public V getValueAt(int index) {
        return values.get(index);
    }

    /**
     * The live key array, in value order.
     */
    public Array<K> getKeys() {
        return keys;
    }

    /**
     * The live value array.
     */
    public Array<V> getValues() {
        return values;
    }

    public int size() {
        return values.size;
    }

    public void clear() {
        map.clear();
        keys.clear();
        values.clear();
    }

    /**
     * Stable insertion sort of the values, moving the keys along. It is cheap for the usual case of
     * an almost sorted array.
     */
    public void sort(Comparator<? super V> comparator) {
        K[] keyItems = keys.items;
        V[] valueItems = values.items;
        for (int i = 1, n = values.size; i < n; i++) {
            K key = keyItems[i];
            V value = valueItems[i];
            int j = i - 1;
            while (j >= 0 && comparator.compare(valueItems[j], value) > 0) {
                keyItems[j + 1] = keyItems[j];
                valueItems[j + 1] = valueItems[j];
                j--;
            }
            keyItems[j + 1] = key;
            valueItems[j + 1] = value;
        }
    }
}
