package com.soldatix.common.eventmanager;

/**
 * Marker for the extra data an {@link EventManager} passes along with each event.
 */
public interface EventParams {
}
