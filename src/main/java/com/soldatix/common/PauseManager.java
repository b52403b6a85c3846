package com.soldatix.common;

import com.badlogic.gdx.utils.ObjectSet;

/**
 * Pause held by named keys. The pause lasts while at least one key holds it.
 */
public class PauseManager {

    private final ObjectSet<String> holders = new ObjectSet<String>();

    public void holdPause(String key) {
        holders.add(key);
    }

    public void releasePause(String key) {
        holders.remove(key);
    }

    public void releaseAll() {
        holders.clear();
    }

    public boolean isPauseActive() {
        return holders.size > 0;
    }

    /**
     * @return zero while paused, the delta otherwise.
     */
    public float affect(float delta) {
        return isPauseActive() ? 0f : delta;
    }
}
