// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase): only what the app
// calls. The values are the ones a test or the run sets with setRemoteValue; any other key gives "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> VALUES = new ConcurrentHashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(Boolean.TRUE);
    }

    public String getString(String key) {
        return VALUES.getOrDefault(key, DEFAULT_VALUE_FOR_STRING);
    }

    /** Sets the value the next getString(key) gives, as the console would. */
    public static void setRemoteValue(String key, String value) {
        VALUES.put(key, value);
    }

    /** Drops every value set with setRemoteValue. */
    public static void clearRemoteValues() {
        VALUES.clear();
    }
}
