package app.analytics;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Stand-in for Crashlytics' analytics bridge (not served by any registry): logs each event of an
 * origin through the Firebase Analytics stand-in, with the origin kept as parameter "_o".
 */
public final class AnalyticsBridgeImpl implements AnalyticsBridge {
    public final FirebaseAnalytics analytics;

    public AnalyticsBridgeImpl(FirebaseAnalytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public void logEvent(String origin, String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        copy.putString("_o", origin);
        analytics.logEvent(name, copy);
    }
}
