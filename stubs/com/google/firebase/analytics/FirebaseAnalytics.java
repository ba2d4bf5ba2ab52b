// Stand-in for Firebase Analytics' com.google.firebase.analytics.FirebaseAnalytics
// (com.google.firebase:firebase-analytics). Why: the library is not served by Maven Central and sends
// to Google's servers. Written from the app's callers, with the real names and signatures: events and
// user properties are checked against Analytics' naming rules and written to the log (tag "FA"), where
// a test can read them; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

@SuppressWarnings("deprecation") // Bundle.get(String): the params are listed whatever their type
public final class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static volatile FirebaseAnalytics instance;

    private final Context context;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new FirebaseAnalytics(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    /** Logs the event; an invalid name (as Analytics defines it, at most 40 characters) drops it. */
    public void logEvent(String name, Bundle params) {
        if (!isValidName(name, 40)) {
            Log.e(TAG, "Invalid public event name. Event will not be logged (FE): " + name);
            return;
        }
        StringBuilder text = new StringBuilder("Logging event: origin=app,name=").append(name).append(",params={");
        if (params != null) {
            String separator = "";
            for (String key : new TreeSet<>(params.keySet())) {
                text.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
        }
        Log.i(TAG, text.append('}').toString());
    }

    /** Sets (or, with a null value, removes) a user property; names are at most 24 characters. */
    public void setUserProperty(String name, String value) {
        if (!isValidName(name, 24)) {
            Log.e(TAG, "Invalid user property name. User property will not be set: " + name);
            return;
        }
        synchronized (userProperties) {
            if (value == null) userProperties.remove(name);
            else userProperties.put(name, value);
        }
        Log.i(TAG, "Setting user property: " + name + "=" + value);
    }

    /** This app instance's id: made once, then kept in the app's private storage. */
    public String getFirebaseInstanceId() {
        SharedPreferences preferences = context.getSharedPreferences("com.google.firebase.analytics.stand_in", Context.MODE_PRIVATE);
        synchronized (FirebaseAnalytics.class) {
            String id = preferences.getString("fid", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString("fid", id).commit();
            }
            return id;
        }
    }

    /** A letter, then letters, digits or '_'; reserved prefixes refused. */
    private static boolean isValidName(String name, int maxLength) {
        if (name == null || name.isEmpty() || name.length() > maxLength) return false;
        if (name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) return false;
        if (!Character.isLetter(name.charAt(0))) return false;
        for (int i = 1; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_') return false;
        }
        return true;
    }
}
