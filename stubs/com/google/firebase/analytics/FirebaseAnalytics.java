// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics). Nothing is sent:
// default parameters and logged events are kept in memory, and getLoggedEvents() (the stand-in's
// own accessor) lets a test read them. Each event's bundle holds the default parameters set so far
// plus its own.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final Bundle defaultParameters = new Bundle();
    private final List<Event> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void setDefaultEventParameters(Bundle parameters) {
        defaultParameters.putAll(parameters);
    }

    public synchronized void logEvent(String name, Bundle params) {
        Bundle all = new Bundle(defaultParameters);
        if (params != null) all.putAll(params);
        loggedEvents.add(new Event(name, all));
    }

    public synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(loggedEvents);
    }

    public static class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
