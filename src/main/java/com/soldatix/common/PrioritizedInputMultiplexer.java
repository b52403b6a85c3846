/*
 * Routes each input event through the registered processors in priority order and stops at the
 * first one that returns true. Processors live in a priority structure that add and remove update,
 * and after each change its items are copied into a flat array that the event methods walk. Touch,
 * release and drag events whose pointer is at or above the limit are reported unhandled without
 * reaching any processor.
 */
package com.soldatix.common;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Input multiplexer whose processors are ordered by priority value: the lowest value gets events first,
 * and an event stops at the first processor that handles it. Equal values keep their addition order.
 * Processors may be added or removed while an event is delivered.
 */
public class PrioritizedInputMultiplexer implements InputProcessor {

    /**
     * Holds each processor with its priority, and is what the flat delivery array is rebuilt from.
     */
    private final PrioritizedArray<InputProcessor> prioritized = new PrioritizedArray<InputProcessor>();
    /**
     * Flat delivery order, kept in a SnapshotArray so the event methods can iterate while
     * processors change it.
     */
    private final SnapshotArray<InputProcessor> processors = new SnapshotArray<InputProcessor>(InputProcessor.class);

    /** Touch events with this or a higher pointer index are dropped. */
    private int maxPointers = Integer.MAX_VALUE;

    /**
     * Adding a processor already present moves it to the new priority.
     */
    public void addProcessor(InputProcessor processor, int priority) {
        // Removing first keeps a single entry per processor when it is added again under another
        // priority.
        prioritized.remove(processor);
        prioritized.add(processor, priority);
        syncProcessors();
    }

    public void removeProcessor(InputProcessor processor) {
        // Rebuilds only when the processor was actually present.
        if (prioritized.remove(processor)) {
            syncProcessors();
        }
    }

    /**
     * With 1, only pointer 0 gets through; the default, Integer.MAX_VALUE, lets every pointer
     * through.
     */
    public void setMaxPointers(int maxPointers) {
        this.maxPointers = maxPointers;
    }

    private void syncProcessors() {
        // Cleared and refilled so both collections hold the same processors in the same order;
        // during a delivery, SnapshotArray copies its backing array first and the running loop
        // keeps the old list.
        processors.clear();
        processors.addAll(prioritized.items());
    }

    @Override
    public boolean keyDown(int keycode) {
        // The loop reads the array returned by begin() and the size at that moment, so a processor
        // added or removed by a handler only affects later events.
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].keyDown(keycode)) return true;
            }
        } finally {
            // In finally so the snapshot is released even if a processor throws; without it, every
            // later change would keep copying the array.
            processors.end();
        }
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].keyUp(keycode)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].keyTyped(character)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Checked before begin(), so a dropped pointer reaches no processor and nothing needs
        // releasing.
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].touchDown(screenX, screenY, pointer, button)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].touchUp(screenX, screenY, pointer, button)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer >= maxPointers) return false;
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].touchDragged(screenX, screenY, pointer)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].mouseMoved(screenX, screenY)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        InputProcessor[] items = processors.begin();
        try {
            for (int i = 0, n = processors.size; i < n; i++) {
                if (items[i].scrolled(amountX, amountY)) return true;
            }
        } finally {
            processors.end();
        }
        return false;
    }
}
