/*
 * Measures wall-clock intervals in milliseconds. Named instances are cached in a static map, so
 * start(tag) and end(tag) reach the same logger from anywhere. end logs the elapsed time under the
 * logger's tag and returns it.
 */
package com.soldatix.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.ObjectMap;

public class TimeLogger {

    private static final float NANO_TO_MILLI = 0.000001f;
    private static final String TAG = "TimeLogger";

    private static final ObjectMap<String, TimeLogger> loggers = new ObjectMap<String, TimeLogger>();

    public static TimeLogger get(String tag){
        TimeLogger timeLogger = loggers.get(tag);
        // The first lookup of a tag creates and stores its logger, and later lookups reuse it.
        if(timeLogger == null) {
            timeLogger = new TimeLogger();
            timeLogger.setTag(tag);
            loggers.put(tag, timeLogger);
        }
        return timeLogger;
    }

    public static void start(String tag){
        get(tag).start();
    }

    public static float end(String tag) {
        return get(tag).end();
    }

    private String tag;
    /**
     * -1 means start has not been called. end logs an error when it sees this value and then
     * continues.
     */
    private long startTime = -1;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public float end() {
        if (startTime == -1) {
            Gdx.app.error(TAG, "start() was never called!", new IllegalStateException());
        }
        // startTime is not cleared, so repeated end calls report the time elapsed since the same
        // start.
        float delta = (System.currentTimeMillis() - startTime);
        Gdx.app.log(tag, Float.toString(delta));
        return delta;
    }
}
