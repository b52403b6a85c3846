package com.soldatix.common;

/**
 * Mutable pair compared by value and regardless of order, (a, b) equals (b, a), usable as a map key
 * (and reusable as a lookup key through {@link #init}). Contact lookups rely on it: Box2D reports the
 * two fixtures of a contact in either order.
 */
public class Pair<A, B> {

    public A first;
    public B second;

    public Pair() {
    }

    public Pair(A first, B second) {
        init(first, second);
    }

    public Pair<A, B> init(A first, B second) {
        this.first = first;
        this.second = second;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Pair)) return false;

        Pair<?, ?> pair = (Pair<?, ?>) o;
        return (same(first, pair.first) && same(second, pair.second))
                || (same(first, pair.second) && same(second, pair.first));
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Symmetric, so both orders land in the same bucket.
        return (first != null ? first.hashCode() : 0) + (second != null ? second.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
