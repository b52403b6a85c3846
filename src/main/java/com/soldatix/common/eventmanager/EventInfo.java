package com.soldatix.common.eventmanager;

/**
 * Marker for every event type. Handlers subscribe to the exact event class.
 */
public interface EventInfo {
}
