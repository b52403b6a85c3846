/*
 * Pooled flag that init and reset clear, triggered sets, and isTriggered reads; nothing here
 * clears it except init and reset.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Marks component as 'triggered'.
 */
public class TriggerComponent implements Component, Poolable {

    private boolean triggered;

    public TriggerComponent init() {
        triggered = false;
        return this;
    }

    public void triggered() {
        triggered = true;
    }

    public boolean isTriggered() {
        return triggered;
    }

    @Override
    public void reset() {
        triggered = false;
    }
}
