package app.locale;

import android.app.Activity;

/**
 * Applies the application locale to an activity when it is created.
 */
public final class LocaleActivityHook {
    public final int kind;
    public final LocaleManager manager;

    public LocaleActivityHook(int kind, LocaleManager manager) {
        this.kind = kind;
        this.manager = manager;
    }

    public void onActivityCreated(Activity activity) {
        manager.apply(activity);
    }
}
