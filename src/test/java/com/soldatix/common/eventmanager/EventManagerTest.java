/*
 * Pins how the regular event manager behaves when a handler edits the handler list or dispatches
 * again during a dispatch. Handlers write their names into a shared log.
 */
package com.soldatix.common.eventmanager;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.utils.Array;
import com.soldatix.common.eventmanager.RegularEventManager.EmptyEventParams;

import org.junit.Test;

public class EventManagerTest {

    static class Ping implements EventInfo {
    }

    static class Pong implements EventInfo {
    }

    private final RegularEventManager events = new RegularEventManager();
    private final Array<String> log = new Array<>();

    private EventHandler<EmptyEventParams> logger(final String name) {
        return (info, params) -> log.add(name);
    }

    @Test
    public void removedHandlerIsSkippedAndAddedOneRunsFromNextDispatch() {
        final EventHandler<EmptyEventParams> b = logger("b");
        final EventHandler<EmptyEventParams> c = logger("c");
        // This handler removes b and adds c in the middle of dispatching. So b must not run this
        // time, and c runs only from the next dispatch, giving a, then a and c.
        events.addHandler((info, params) -> {
            log.add("a");
            events.removeHandler(b);
            events.addHandler(c, Ping.class);
        }, Ping.class);
        events.addHandler(b, Ping.class);

        events.dispatchEvent(new Ping());
        assertEquals(Array.with("a"), log);
        events.dispatchEvent(new Ping());
        assertEquals(Array.with("a", "a", "c"), log);
    }

    @Test
    public void nestedDispatchRunsBeforeTheRestOfTheOuterOne() {
        // The nested Pong dispatch must finish before the outer Ping goes on to its second
        // handler.
        events.addHandler((info, params) -> {
            log.add("ping1");
            events.dispatchEvent(new Pong());
        }, Ping.class);
        events.addHandler(logger("ping2"), Ping.class);
        events.addHandler(logger("pong"), Pong.class);

        events.dispatchEvent(new Ping());
        assertEquals(Array.with("ping1", "pong", "ping2"), log);
    }
}
