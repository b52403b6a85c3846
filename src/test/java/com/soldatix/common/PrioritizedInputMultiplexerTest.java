/*
 * Checks the ordering and stopping rules of the priority-based input multiplexer. Each processor
 * logs its name on key-down and returns a fixed handled flag.
 */
package com.soldatix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;

public class PrioritizedInputMultiplexerTest {

    /**
     * JUnit builds a new test instance per test, so the log starts empty each time.
     */
    private final Array<String> log = new Array<>();

    private InputAdapter processor(final String name, final boolean handles) {
        return new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                log.add(name);
                return handles;
            }
        };
    }

    @Test
    public void lowestValueFirstAndEqualValuesInAdditionOrder() {
        PrioritizedInputMultiplexer input = new PrioritizedInputMultiplexer();
        InputAdapter c = processor("c", false);
        input.addProcessor(processor("a", false), 5);
        input.addProcessor(processor("b", false), 0);
        input.addProcessor(c, 5);
        // Priorities 5, 0 and 5 with no handler give b first, then a and c in the order they were
        // added, and keyDown reports false.
        assertFalse(input.keyDown(1));
        assertEquals(Array.with("b", "a", "c"), log);

        // Adding again moves it to the new priority.
        log.clear();
        // c is already registered at 5; after this it must be first and appear once, not twice.
        input.addProcessor(c, -1);
        input.keyDown(1);
        assertEquals(Array.with("c", "b", "a"), log);
    }

    @Test
    public void eventStopsAtTheFirstProcessorThatHandlesIt() {
        PrioritizedInputMultiplexer input = new PrioritizedInputMultiplexer();
        input.addProcessor(processor("a", false), 1);
        input.addProcessor(processor("b", true), 2);
        input.addProcessor(processor("c", false), 3);
        // b at priority 2 handles the event, so c at 3 never sees it.
        assertTrue(input.keyDown(1));
        assertEquals(Array.with("a", "b"), log);
    }
}
