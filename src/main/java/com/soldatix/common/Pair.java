package com.soldatix.common;

/**
 * Mutable pair compared by value, usable as a map key (and reusable as a lookup key through {@link #init}).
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
        return (first == null ? pair.first == null : first.equals(pair.first))
                && (second == null ? pair.second == null : second.equals(pair.second));
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
