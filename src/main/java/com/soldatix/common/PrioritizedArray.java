package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

import java.util.Comparator;

/**
 * Pairs each item with a priority in pooled nodes.
 */
public class PrioritizedArray<T> {

    private final NodeComparator comparator = new NodeComparator();

    private final NodePool<T> pool = new NodePool<T>();
    private final Array<Node<T>> nodeMap = new Array<Node<T>>();
    private final Array<T> array = new Array<T>();

    private static class NodePool<T> extends Pool<Node<T>> {

        @Override
        protected Node<T> newObject() {
            return new Node<T>();
        }
    }

    /**
     * Orders nodes only by priority, using CommonUtils.compare.
     */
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
            // The item is cleared so pooled nodes hold no reference to removed items.
            priority = 0;
            item = null;
        }
    }
}
