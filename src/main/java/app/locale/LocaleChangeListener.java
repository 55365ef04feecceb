package app.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * On a configuration change, remembers the new system locale and applies the application locale
 * again, following the system when the user chose so.
 */
public final class LocaleChangeListener {
    public final LocaleManager manager;
    public final int kind;
    public final Context context;

    public LocaleChangeListener(LocaleManager manager, int kind, Context context) {
        this.manager = manager;
        this.kind = kind;
        this.context = context;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Locale locale = Build.VERSION.SDK_INT >= 24 ? newConfig.getLocales().get(0) : newConfig.locale;
        manager.systemLocale = locale;
        if (manager.isFollowingSystemLocale()) {
            manager.setLocale(context, locale);
        } else {
            manager.apply(context);
        }
    }
}
