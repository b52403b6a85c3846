/*
 * Tracks whether destroyer mode is on, plus a remaining-time value; activate sets both, deactivate
 * clears both, and a separate debug toggle makes isDestroyerMode return true on its own.
 */
package com.soldatix.magnetter.screens.game.components;

import com.badlogic.ashley.core.Component;
import com.badlogic.gdx.utils.Pool.Poolable;

/**
 * Holds the destroyer mode state and its remaining time.
 */
public class DestroyerModeComponent implements Component, Poolable {

    private boolean isDestroyerMode = false;
    /** Debug flag that keeps destroyer mode on regardless of the regular state. */
    private boolean isDebugDestroyerMode = false;

    /**
     * Plain field written by activate, deactivate and reset; this class never counts it down.
     */
    public float timeRemained;

    public DestroyerModeComponent() {
    }

    @Override
    public void reset() {
        isDestroyerMode = false;
        isDebugDestroyerMode = false;
        timeRemained = 0f;
    }

    public void activate(float duration) {
        timeRemained = duration;
        isDestroyerMode = true;
    }
    public void activate() {
        // Without a duration, Float.MAX_VALUE stands in as an effectively unlimited remaining
        // time.
        activate(Float.MAX_VALUE);
    }
    /**
     * Leaves the debug flag untouched, so isDestroyerMode can still return true after this call.
     */
    public void deactivate() {
        timeRemained = 0f;
        isDestroyerMode = false;
    }

    public boolean isDestroyerMode() {
        return isDebugDestroyerMode || isDestroyerMode;
    }

    public boolean isDebugDestroyerMode() {
        return isDebugDestroyerMode;
    }

    public void reverseDebugDestroyerMode() {
        isDebugDestroyerMode = !isDebugDestroyerMode;
    }
}
