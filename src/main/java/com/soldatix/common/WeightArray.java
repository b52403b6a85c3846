package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Iterator;

/**
 * Contains values with certain weight.
 * Performs random extraction and takes into account values' weights.
 */
public class WeightArray<T> implements Iterable<T> {
    public static final float DEFAULT_WEIGHT = 1;

    /**
     * Containers are pooled so add and remove do not allocate; a freed container is reset to a
     * null value and zero weight.
     */
    private final ContainerPool<T> pool = new ContainerPool<>();
    /**
     * Unordered array: remove may move the last element into the gap, so indices used with get and
     * getWeight can shift after a removal.
     */
    private final Array<Container<T>> items = new Array<>(false, 16);
    /**
     * Total weight of all held containers; add, remove and clear keep it in step.
     */
    private float weightSum;

    @SafeVarargs
    public static <T> WeightArray<T> with(T... values) {
        WeightArray<T> collection = new WeightArray<T>();
        collection.addAll(values);
        return collection;
    }

    /**
     * Draws dice in [0, weightSum] and walks the running total, keeping the last item whose start
     * is at or below dice. With weights 1 and 3 (sum 4), dice 0.5 gives the first item and dice
     * 2.0 gives the second. Returns null when empty.
     */
    public T random() {
        if (items.size == 0) return null;

        float cursor = 0;
        float dice = MathUtils.random(weightSum);
        T item = null;
        for (int i = 0; i < items.size; i++) {
            Container<T> container = items.get(i);
            if (cursor > dice) break;
            item = container.value;
            cursor += container.weight;
        }
        return item;
    }

    public int size() {
        return items.size;
    }

    /** Gets value by index. */
    public T get(int i) {
        return items.get(i).value;
    }

    /** Gets weight of the value by index. */
    public float getWeight(int i) {
        return items.get(i).weight;
    }

    /**
     * Builds a new array on every call.
     */
    public Array<T> getAll() {
        final Array<T> result = new Array<>(items.size);
        for (int i = 0; i < items.size; i++) {
            result.add(items.get(i).value);
        }
        return result;
    }

    /**
     * Adds value to collection.
     * Weight will be set to default {@link #DEFAULT_WEIGHT} value.
     * @param value value to add
     */
    public void add(T value) {
        this.add(value, DEFAULT_WEIGHT);
    }

    /** Adds value to collection with given weight value.
     * @param value value to add
     * @param weight weight of the value */
    public void add(T value, float weight) {
        // Zero is rejected too, so weightSum stays positive while any item is held.
        if (weight <= 0f) throw new IllegalArgumentException("Wight cannot be less then zero. Value: "+value);
        Container<T> container = pool.obtain().init(value, weight);
        items.add(container);
        weightSum += weight;
    }

    public void addAll(Array<T> values) {
        for (int i = 0; i < values.size; i++) {
            this.add(values.get(i), DEFAULT_WEIGHT);
        }
    }

    @SafeVarargs
    public final void addAll(T... values) {
        for (int i = 0; i < values.length; i++) {
            this.add(values[i], DEFAULT_WEIGHT);
        }
    }

    /** Removes previously added value from collection.
     * @param value value to remove. */
    public void remove(T value) {
        // Matching is by identity (==), not equals; if a value was added twice, only the first
        // container found is removed.
        Container<T> container = findContainer(value);
        if (container != null) {
            items.removeValue(container, true);
            weightSum -= container.weight;
            pool.free(container);
        }
    }

    /** Removes all elements from Collection */
    public void clear() {
        for (int i = 0; i < items.size; i++) {
            pool.free(items.get(i));
        }
        items.clear();
        weightSum = 0;
    }

    @Override
    public Iterator<T> iterator() {
        // Iterates over a fresh copy, so changes made during iteration do not affect it.
        return getAll().iterator();
    }

    private Container<T> findContainer(T value) {
        for (int i = 0; i < items.size; i++) {
            Container<T> item = items.get(i);
            if (item.value == value) return item;
        }
        return null;
    }

    @Override
    public String toString() {
        return items.toString();
    }

    private static class Container<T> implements Pool.Poolable{
        T value;
        float weight;

        public Container<T> init(T value, float weight){
            this.value = value;
            this.weight = weight;
            return this;
        }

        @Override
        public void reset() {
            value = null;
            weight = 0;
        }
    }

    private static class ContainerPool<T> extends Pool<Container<T>>{
        @Override
        protected Container<T> newObject() {
            return new Container<T>();
        }
    }
}
