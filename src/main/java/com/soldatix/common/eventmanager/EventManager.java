package com.soldatix.common.eventmanager;

import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Synchronous event bus. Handlers are called in registration order for the exact class of the event.
 * Handlers may be added, removed and events dispatched while a dispatch runs:
 * added handlers get the next dispatch, removed ones are not called any more (even in the running dispatch).
 */
public abstract class EventManager<P extends EventParams> {

    private final ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> handlers =
            new ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>>();

    public void addHandler(EventHandler<? super P> handler, Class<? extends EventInfo>... types) {
        addHandler(handlers, handler, types);
    }

    public void removeHandler(EventHandler<?> handler) {
        for (SnapshotArray<EventHandler> typeHandlers : handlers.values()) {
            typeHandlers.removeValue(handler, true);
        }
    }

    public void removeHandler(EventHandler<?> handler, Class<? extends EventInfo>... types) {
        removeHandler(handlers, handler, types);
    }

    public abstract void dispatchEvent(EventInfo info);

    public void clear() {
        handlers.clear();
    }

    /**
     * Delivers the event to the global handlers of its type.
     */
    protected void notifyHandlers(EventInfo info, P params) {
        notifyHandlers(handlers.get(info.getClass()), info, params);
    }

    protected static void addHandler(ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> map,
                                     EventHandler<?> handler, Class<? extends EventInfo>[] types) {
        for (Class<? extends EventInfo> type : types) {
            SnapshotArray<EventHandler> typeHandlers = map.get(type);
            if (typeHandlers == null) {
                typeHandlers = new SnapshotArray<EventHandler>(EventHandler.class);
                map.put(type, typeHandlers);
            }
            if (!typeHandlers.contains(handler, true)) {
                typeHandlers.add(handler);
            }
        }
    }

    private static void removeHandler(ObjectMap<Class<? extends EventInfo>, SnapshotArray<EventHandler>> map,
                                      EventHandler<?> handler, Class<? extends EventInfo>[] types) {
        for (Class<? extends EventInfo> type : types) {
            SnapshotArray<EventHandler> typeHandlers = map.get(type);
            if (typeHandlers != null) {
                typeHandlers.removeValue(handler, true);
            }
        }
    }

    @SuppressWarnings("unchecked")
    protected static <P extends EventParams> void notifyHandlers(SnapshotArray<EventHandler> typeHandlers, EventInfo info, P params) {
        if (typeHandlers == null || typeHandlers.size == 0) return;

        // A snapshot keeps the iteration stable when handlers change the subscriptions.
        EventHandler[] items = typeHandlers.begin();
        try {
            for (int i = 0, n = typeHandlers.size; i < n; i++) {
                EventHandler handler = items[i];
                // Skip handlers removed by an earlier handler of this dispatch.
                if (!typeHandlers.contains(handler, true)) continue;
                handler.handle(info, params);
            }
        } finally {
            typeHandlers.end();
        }
    }
}
