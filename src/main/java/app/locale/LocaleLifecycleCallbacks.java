/*
 * Relays only the creation of each activity to a LocaleActivityHook. The hook receives the
 * activity without its saved state, and every other lifecycle callback is left empty.
 */
package app.locale;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Hands each created activity to the locale hook.
 */
public final class LocaleLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Stored as given; no method of this class reads it.
     */
    public final int kind;
    public final LocaleActivityHook hook;

    public LocaleLifecycleCallbacks(int kind, LocaleActivityHook hook) {
        this.kind = kind;
        this.hook = hook;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // The saved-instance Bundle is not passed on, so the hook sees only the activity itself.
        hook.onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
