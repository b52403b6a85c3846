/*
 * Picks stored objects at random in proportion to their weights, or in insertion order through
 * next. weights holds running totals rather than the weights themselves: after adding A with 2 and
 * B with 3 it is [2, 5] and weightSum is 5. A roll below 2 picks A, and a roll from 2 up picks B.
 * remove and changeWeight shift every total from the affected index onward by one difference,
 * which keeps the totals ascending.
 */
package com.soldatix.common;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class WeightShuffler<T> {
    private Array<T> objects;
    private FloatArray weights;
    private float weightSum;
    private int nextIndex;

    public WeightShuffler(){
        nextIndex = 0;
        objects = new Array<T>();
        weights = new FloatArray();
        weightSum = 0;
    }

    public void add(T object, float weight){
        objects.add(object);
        weightSum += weight;
        weights.add(weightSum);
    }

    public void remove(T object){
        int index = objects.indexOf(object, true);
        if (index == -1) throw new IllegalStateException("You are trying to remove absent value");

        float indexWeight = weights.get(index);
        float prev = index > 0 ? weights.get(index - 1) : 0;

        // This is the negative of the removed weight: removing A from [2, 5] gives 0 - 2 = -2, so
        // the remaining totals become [3].
        float weight = prev - indexWeight;

        objects.removeIndex(index);
        weights.removeIndex(index);

        changeWeights(index, weight);
    }

    public void changeWeight(T object, float weight){
        int index = objects.indexOf(object, true);
        if (index == -1) throw new IllegalStateException("You are trying to remove absent value");

        float indexWeight = weights.get(index);
        float prev = index > 0 ? weights.get(index - 1) : 0;

        // Turns the new weight into its difference from the old one: changing B in [2, 5] to 1
        // gives 1 - 3 = -2, so the totals become [2, 3].
        weight -= indexWeight - prev;
        changeWeights(index, weight);
    }

    private void changeWeights(int start, float weight){
        weightSum += weight;

        for (int i = start; i < weights.size; i++) {
            float w = weights.get(i);
            weights.set(i, w + weight);
        }
    }

    public T get(){
        if (objects.size == 0 ) return null;

        float dice = MathUtils.random(weightSum);
        for (int i = 0; i < weights.size; i++) {
            // Totals ascend, so the first total above the roll marks the slot the roll fell in.
            if (dice < weights.get(i)) return objects.get(i);
        }
        throw new RuntimeException("Wrong logic");
    }

    public void clear(){
        weightSum = 0;
        objects.clear();
        weights.clear();
    }

    /**
     * Returns random object except 'object' parameter
     */
    public T getOtherThan(T object){
        if (objects.size == 0) return null;
        if (objects.size == 1 && objects.get(0) == object) throw new RuntimeException("You can't use getOtherThan method with one element in collection");

        float dice = MathUtils.random(weightSum);
        for (int i = 0; i < weights.size; i++) {
            if (dice < weights.get(i)) {
                T next = objects.get(i);
                if (next != object) return next;

                // When the roll lands on the excluded object, one side is chosen, then a fresh
                // roll is taken within that side only.
                boolean takeLeft;
                if (i == 0) {
                    takeLeft = false;
                } else if (i == weights.size - 1) {
                    takeLeft = true;
                } else {
                    float leftW = weights.get(i - 1);
                    // leftW is the weight before index i, and rightW is the weight of both sides
                    // together, so the left side wins with probability leftW / rightW.
                    float rightW = weightSum - weights.get(i) + leftW;

                    takeLeft = MathUtils.random(rightW) < leftW;
                }

                if (takeLeft) {
                    dice = MathUtils.random(weights.get(i - 1));
                    for (int j = 0; j < i; j++) {
                        if (dice < weights.get(j)) return objects.get(j);
                    }
                }else{
                    // Rolling between this entry's total and weightSum means only later objects
                    // can match.
                    dice = MathUtils.random(weights.get(i), weightSum);
                    for (int j = i + 1; j < weights.size; j++) {
                        if (dice < weights.get(j)) return objects.get(j);
                    }
                }

            }
        }

        throw new RuntimeException("Wrong logic");
    }

    public T next(){
        if (objects.size == 0) throw new IllegalStateException("Collection is empty");

        // Wraps to the start, including after clear or remove shrank the array.
        if (nextIndex > objects.size - 1) nextIndex = 0;

        T result = objects.get(nextIndex);
        nextIndex++;
        return result;
    }

    public boolean isEmpty(){
        return objects.size == 0;
    }

    public boolean has(T value){
        return objects.contains(value, true);
    }
}
