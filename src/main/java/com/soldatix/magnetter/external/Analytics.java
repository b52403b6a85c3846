/*
 * Static shortcuts to the app's shared event logger; log sends an event with a name and no
 * parameters.
 */
package com.soldatix.magnetter.external;

import com.soldatix.magnetter.App;

public class Analytics {

    public static AnalyticsWrapper.EventLogger logger() {
        return App.inst().getAnalyticsWrapper().obtainEventLogger();
    }
    public static void log(String eventId) {
        logger().name(eventId).log();
    }

}
