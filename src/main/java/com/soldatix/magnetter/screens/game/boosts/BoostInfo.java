/*
 * Holds the mutable state of one boost: its type, price, active state and a list of string flags
 * such as reward or free. An optional listener is told of each setActive call unless the caller
 * opts out.
 */
package com.soldatix.magnetter.screens.game.boosts;

import com.badlogic.gdx.utils.Array;

import java.util.HashSet;
import java.util.Set;

public class BoostInfo {
    public static final String FLAG_REWARD = "reward";
    public static final String FLAG_FREE = "free";

    private final BoostType type;

    private int price;
    private boolean active;
    private Array<String> flags = new Array<String>();

    private Listener listener;

    public BoostInfo(BoostType type) {
        this.type = type;
    }

    public BoostType getType() {
        return type;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        setActive(active, true);
    }

    /**
     * The listener runs on every call with invokeListeners true, even when active did not actually
     * change.
     */
    public void setActive(boolean active, boolean invokeListeners) {
        this.active = active;

        if (invokeListeners && listener != null) {
            listener.onStateChanged(active);
        }
    }

    /**
     * Adds each distinct incoming flag to the existing list; flags already present stay and none
     * are removed.
     */
    public void setFlags(Array<String> flags) {
        Set<String> uniqueFlags = new HashSet<String>();
        for (String flag : flags) {
            uniqueFlags.add(flag);
        }

        for (String flag : uniqueFlags) {
            addFlag(flag);
        }
    }

    public Array<String> getFlags() {
        return flags;
    }

    public void addFlag(String flag) {
        if (flags.contains(flag, false)) return;
        flags.add(flag);
    }

    public void removeFlag(String flag) {
        flags.removeValue(flag, false);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Any flag at all, not only FLAG_FREE, makes the boost count as free.
     */
    public boolean isFree() {
        return flags.size > 0;
    }

    public interface Listener {
        void onStateChanged(boolean active);
    }
}
