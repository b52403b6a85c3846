package com.soldatix.magnetter.external;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * An amount (gold, ankh) owned by one device, tagged with the device id and the time it was set,
 * so amounts from several devices can be merged.
 */
public class IntData {
    public int amount;
    public String id;
    public long timestamp;
    public boolean neverSynchronized;

    /** Sets the current amount of this device, stamped with the current time. */
    public IntData set(int amount, String id, boolean neverSynchronized) {
        this.amount = amount;
        this.id = id;
        this.timestamp = TimeUtils.millis();
        this.neverSynchronized = neverSynchronized;
        return this;
    }

    /** Sets a stored amount with its original time. */
    public IntData set(int amount, String id, long timestamp) {
        this.amount = amount;
        this.id = id;
        this.timestamp = timestamp;
        this.neverSynchronized = false;
        return this;
    }
}
