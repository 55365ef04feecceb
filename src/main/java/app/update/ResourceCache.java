/*
 * Sets the process-wide default locale, then applies the locale to a copy of the context's
 * resource configuration, so resource lookups through that Resources object use the locale.
 */
package app.update;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Puts a locale into the configuration of a context's resources.
 */
public final class ResourceCache {
    public final int kind;

    public ResourceCache(int kind) {
        this.kind = kind;
    }

    public void updateResources(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The configuration is copied first so the live object is not changed before
        // updateConfiguration applies it.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
