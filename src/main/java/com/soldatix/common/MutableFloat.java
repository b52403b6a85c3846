package com.soldatix.common;

/**
 * A float that can be shared and changed in place.
 */
public class MutableFloat {

    public float value;

    public MutableFloat(float value) {
        this.value = value;
    }

    public float get() {
        return value;
    }

    public void set(float value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
