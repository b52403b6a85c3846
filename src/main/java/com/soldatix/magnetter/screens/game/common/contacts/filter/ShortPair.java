/*
 * Pair of shorts used as a hash key where order does not matter: (a, b) equals and hashes the same
 * as (b, a).
 */
package com.soldatix.magnetter.screens.game.common.contacts.filter;

import com.badlogic.gdx.utils.Pool;

public class ShortPair implements Pool.Poolable {

    private short left;
    private short right;

    public ShortPair init(short left, short right) {
        this.left = left;
        this.right = right;
        return this;
    }

    public short getLeft() {
        return left;
    }

    public short getRight() {
        return right;
    }

    @Override
    public int hashCode() {
        // The sum is order-independent, so (1, 4) and (4, 1) both hash to 5, which matches the
        // swapped case that equals accepts.
        return left + right;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ShortPair))
            return false;

        ShortPair otherPair = (ShortPair) obj;
        return (left == otherPair.getLeft() && right == otherPair.getRight())
                || (left == otherPair.getRight() && right == otherPair.getLeft());
    }

    /**
     * Both fields keep their values; init overwrites them before each use.
     */
    @Override
    public void reset() {

    }
}
