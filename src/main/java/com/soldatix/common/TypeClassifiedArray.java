/*
 * Stores items in one list and also files each item under every type the classifier accepts it
 * for. Random picks can then be made from all items or from a single type. The set of types is
 * fixed at construction, and an item may belong to several types or to none.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;

import java.util.HashMap;
import java.util.Map;

public class TypeClassifiedArray<T, V> {

    public interface TypeClassifier<T, V> {
        boolean belongTo(T type, V item);
    }

    private final Array<V> items = new Array<V>();
    private final Map<T, Array<V>> indexedItems = new HashMap<T, Array<V>>();
    private final TypeClassifier<T, V> classifier;
    private final T[] types;

    public TypeClassifiedArray(TypeClassifier<T, V> classifier, T[] types) {
        this.classifier = classifier;
        this.types = types;

        for (int i = 0; i < types.length; i++) {
            indexedItems.put(types[i], new Array<V>());
        }
    }

    public void add(V v) {
        items.add(v);
        // Every type is tested on each add, so an item can land in several typed lists.
        for (int i = 0; i < types.length; i++) {
            T type = types[i];
            if (classifier.belongTo(type, v)) {
                indexedItems.get(type).add(v);
            }
        }
    }

    public V random() {
        return items.random();
    }

    public V random(T type) {
        // Only types passed to the constructor have a list. A libGDX Array returns null from
        // random when it is empty, so a type with no items yields null.
        if(!indexedItems.containsKey(type)){
            throw new RuntimeException("Invalid type: " + type);
        }
        return indexedItems.get(type).random();
    }

    public void clear() {
        items.clear();
        for (Array<V> array : indexedItems.values()) {
            array.clear();
        }
    }
}
