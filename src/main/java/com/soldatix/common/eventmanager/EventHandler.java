package com.soldatix.common.eventmanager;

public interface EventHandler<P extends EventParams> {

    /**
     * Events are often shared instances, so read them here and do not keep a reference.
     */
    void handle(EventInfo info, P params);
}
