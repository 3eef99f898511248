// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase): only what the app calls.
// Events and user properties are kept for tests (getLoggedEvents, getUserProperties) and written
// to android.util.Log.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirebaseAnalytics {

    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<Event> EVENTS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> USER_PROPERTIES = new ConcurrentHashMap<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Event event = new Event(name, params == null ? new Bundle() : new Bundle(params));
        EVENTS.add(event);
        Log.i("FA", "Logging event: " + name + " " + event.params);
    }

    public void setUserProperty(String name, String value) {
        USER_PROPERTIES.put(name, value);
        Log.i("FA", "Setting user property: " + name + " = " + value);
    }

    /** The events logged in this process, oldest first; tests may clear it. */
    public static List<Event> getLoggedEvents() {
        return EVENTS;
    }

    /** The user properties set in this process; tests may clear it. */
    public static Map<String, String> getUserProperties() {
        return USER_PROPERTIES;
    }

    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }
}
