// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics.FirebaseCrashlytics): not served here.
// Logs, keys and recorded exceptions are kept in memory and written to the log; nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Map<String, String> customKeys = new HashMap<>();
    public String userId;
    public boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        synchronized (logs) {
            logs.add(message);
        }
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        synchronized (exceptions) {
            exceptions.add(throwable);
        }
        Log.e(TAG, "non-fatal exception", throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier;
    }

    public void setCustomKey(String key, String value) {
        // Keys and values are stored as given, with no cap on count or length, unlike Crashlytics,
        // which limits both.
        synchronized (customKeys) {
            customKeys.put(key, value);
        }
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }
}
