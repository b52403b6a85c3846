/*
 * Keeps items sorted by an integer priority in ascending order. Pooled nodes record each item with
 * its priority, and a parallel Array holds the bare items that callers read. Both arrays are
 * changed at the same index in every operation, so position i in one matches position i in the
 * other.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;

public class PrioritizedArray<T> {

    private final NodeComparator comparator = new NodeComparator();

    private final NodePool<T> pool = new NodePool<T>();
    private final Array<Node<T>> nodeMap = new Array<Node<T>>();
    private final Array<T> array = new Array<T>();

    /**
     * Inserts the item after all items of lower or equal priority value.
     */
    public void add(T item, int priority) {
        Node<T> node = pool.obtain();
        node.item = item;
        node.priority = priority;

        int index = nodeMap.size;
        for (int i = 0; i < nodeMap.size; i++) {
            // The strict less-than places a new item after existing items of equal priority, so
            // equal priorities keep their insertion order. For example, with priorities 1, 2, 2,
            // 5, a new item of priority 2 lands at index 3.
            if (comparator.compare(node, nodeMap.get(i)) < 0) {
                index = i;
                break;
            }
        }
        nodeMap.insert(index, node);
        array.insert(index, item);
    }

    public boolean remove(T item) {
        for (int i = 0; i < nodeMap.size; i++) {
            Node<T> node = nodeMap.get(i);
            // Items are matched by identity, and only the first match is removed if the same item
            // was added more than once.
            if (node.item == item) {
                nodeMap.removeIndex(i);
                array.removeIndex(i);
                // Freeing the node resets it, which also drops its reference to the item.
                pool.free(node);
                return true;
            }
        }
        return false;
    }

    /**
     * Items in priority order. The live array, do not modify it.
     */
    public Array<T> items() {
        return array;
    }

    private static class NodePool<T> extends Pool<Node<T>> {

        @Override
        protected Node<T> newObject() {
            return new Node<T>();
        }
    }

    private static class NodeComparator implements Comparator<Node> {

        @Override
        public int compare(Node o1, Node o2) {
            return CommonUtils.compare(o1.priority, o2.priority);
        }
    }

    private static class Node<T> implements Pool.Poolable {

        int priority;
        T item;

        @Override
        public void reset() {
            priority = 0;
            item = null;
        }
    }
}
