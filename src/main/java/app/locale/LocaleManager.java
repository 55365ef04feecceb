/*
 * Keeps one locale manager that other code reaches through a static instance, and pushes locales
 * into context resources through the ResourceCache. setLocale stores the choice in the
 * LocaleStore, then updates the given context and its application context. apply only reapplies
 * the stored locale to a single context, as each activity is created.
 */
package app.locale;

import android.content.Context;

import app.update.ResourceCache;

import java.util.Locale;

/**
 * Holds the application locale: the stored choice, or the system locale when the user follows
 * it, and applies it to the application and to each activity.
 */
public final class LocaleManager {
    /**
     * Set from outside this class; getInstance throws IllegalStateException until it is non-null.
     */
    public static LocaleManager instance;

    public final LocaleStore store;
    public final ResourceCache updater;
    /** The locale of the system, updated when the system configuration changes. */
    public Locale systemLocale;

    public LocaleManager(LocaleStore store, ResourceCache updater) {
        this.store = store;
        this.updater = updater;
        // Starts as the store's default locale, the same value LocaleStore.getLocale returns when
        // nothing is stored.
        this.systemLocale = store.defaultLocale;
    }

    public static LocaleManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("LocaleManager is not initialized");
        }
        return instance;
    }

    public boolean isFollowingSystemLocale() {
        // False when the flag was never written.
        return store.value.getBoolean(LocaleStore.FOLLOW_SYSTEM_LOCALE_KEY, false);
    }

    /**
     * Stores the locale and applies it to the context and the application context.
     */
    public void setLocale(Context context, Locale locale) {
        store.setLocale(locale);
        updater.updateResources(context, locale);
        Context appContext = context.getApplicationContext();
        // Skipped when the context is already the application context, so the same resources are
        // not updated twice; a null application context is skipped too.
        if (appContext != null && appContext != context) {
            updater.updateResources(appContext, locale);
        }
    }

    /**
     * Applies the stored locale to the context (an activity being created).
     */
    public void apply(Context context) {
        updater.updateResources(context, store.getLocale());
    }
}
