// Stand-in for Firebase Remote Config's com.google.firebase.remoteconfig.FirebaseRemoteConfig
// (com.google.firebase:firebase-config). Why: the library is not served by Maven Central and fetches
// from Google's servers. Written from the app's callers, with the real names and signatures: it keeps
// the app's in-code defaults and fetches nothing, so fetchAndActivate completes with false (no new
// values) and every getter answers from the defaults, converted as Remote Config converts them.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseRemoteConfig {
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;

    private static volatile FirebaseRemoteConfig instance;

    /** Default values as strings, as Remote Config stores them. */
    private final Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            synchronized (FirebaseRemoteConfig.class) {
                if (instance == null) instance = new FirebaseRemoteConfig();
            }
        }
        return instance;
    }

    /** Replaces the defaults; values are kept as strings (byte arrays read as UTF-8). */
    public Task<Void> setDefaultsAsync(Map<String, Object> defaultsMap) {
        Map<String, String> converted = new HashMap<>();
        for (Map.Entry<String, Object> entry : defaultsMap.entrySet()) {
            Object value = entry.getValue();
            converted.put(entry.getKey(), value instanceof byte[]
                    ? new String((byte[]) value, StandardCharsets.UTF_8) : String.valueOf(value));
        }
        synchronized (defaults) {
            defaults.clear();
            defaults.putAll(converted);
        }
        return Tasks.forResult(null);
    }

    /** Nothing is fetched, so nothing new is activated: the task succeeds with false. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(Boolean.FALSE);
    }

    public long getLong(String key) {
        String value = lookup(key);
        if (value == null) return DEFAULT_VALUE_FOR_LONG;
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    public String getString(String key) {
        String value = lookup(key);
        return value == null ? DEFAULT_VALUE_FOR_STRING : value;
    }

    public boolean getBoolean(String key) {
        String value = lookup(key);
        if (value == null) return DEFAULT_VALUE_FOR_BOOLEAN;
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "1": case "true": case "t": case "yes": case "y": case "on":
                return true;
            case "0": case "false": case "f": case "no": case "n": case "off": case "":
                return false;
            default:
                throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
        }
    }

    private String lookup(String key) {
        synchronized (defaults) {
            return defaults.get(key);
        }
    }
}
