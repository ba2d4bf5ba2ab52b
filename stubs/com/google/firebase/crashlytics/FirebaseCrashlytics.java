// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics
// (com.google.firebase:firebase-crashlytics). Why: the library is not served by Maven Central and
// reports to Google's servers. Written from the app's callers, with the real names and signatures:
// it keeps the custom keys and user id a crash report would carry (same limits as Crashlytics: 64
// keys, values and id cut to 1024 characters) and logs them (tag "FirebaseCrashlytics"); nothing is
// sent anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final int MAX_KEYS = 64;
    private static final int MAX_LENGTH = 1024;
    private static volatile FirebaseCrashlytics instance;

    private final Map<String, String> customKeys = new HashMap<>();
    private String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        if (instance == null) {
            synchronized (FirebaseCrashlytics.class) {
                if (instance == null) instance = new FirebaseCrashlytics();
            }
        }
        return instance;
    }

    public void setCustomKey(String key, String value) {
        if (key == null) throw new IllegalArgumentException("Custom attribute key must not be null.");
        key = sanitize(key);
        value = value == null ? "" : sanitize(value);
        synchronized (customKeys) {
            if (!customKeys.containsKey(key) && customKeys.size() >= MAX_KEYS) {
                Log.w(TAG, "Ignored entry \"" + key + "\" when adding custom keys. Maximum allowable: " + MAX_KEYS);
                return;
            }
            customKeys.put(key, value);
        }
        Log.d(TAG, "Custom key " + key + "=" + value);
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setUserId(String identifier) {
        String sanitized = identifier == null ? null : sanitize(identifier);
        synchronized (customKeys) {
            if (sanitized == null ? userId == null : sanitized.equals(userId)) return;
            userId = sanitized;
        }
        Log.d(TAG, "User id " + sanitized);
    }

    private static String sanitize(String value) {
        value = value.trim();
        return value.length() > MAX_LENGTH ? value.substring(0, MAX_LENGTH) : value;
    }
}
