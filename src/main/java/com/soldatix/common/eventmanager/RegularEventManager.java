/*
 * Dispatches each event to the global handlers of its class, always with one shared params
 * instance that has no fields.
 */
package com.soldatix.common.eventmanager;

/**
 * Application-wide event bus. Events carry no extra data.
 */
public class RegularEventManager extends EventManager<RegularEventManager.EmptyEventParams> {

    /**
     * Reused for every dispatch, nested ones too, since it holds no data.
     */
    private static final EmptyEventParams EMPTY_PARAMS = new EmptyEventParams();

    @Override
    public void dispatchEvent(EventInfo info) {
        notifyHandlers(info, EMPTY_PARAMS);
    }

    public static class EmptyEventParams implements EventParams {
    }
}
