/*
 * Forwards each application configuration change unchanged to the held LocaleChangeListener and
 * ignores low-memory calls.
 */
package app.locale;

import android.content.ComponentCallbacks;
import android.content.res.Configuration;

/**
 * Passes configuration changes of the application to the locale listener.
 */
public final class LocaleConfigCallbacks implements ComponentCallbacks {
    public final LocaleChangeListener listener;

    public LocaleConfigCallbacks(LocaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        listener.onConfigurationChanged(newConfig);
    }

    /**
     * ComponentCallbacks requires this method, but nothing here reacts to low memory.
     */
    @Override
    public void onLowMemory() {
    }
}
