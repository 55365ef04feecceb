/*
 * Persists the chosen locale as a BCP 47 language tag in a private preferences file and reads it
 * back, falling back to the locale given at construction.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * Keeps the chosen application locale and the "follow the system locale" flag in preferences.
 */
public final class LocaleStore {
    public static final String LANGUAGE_KEY = "language_key";
    public static final String FOLLOW_SYSTEM_LOCALE_KEY = "follow_system_locale_key";

    public final SharedPreferences value;
    public final Locale defaultLocale;

    public LocaleStore(Context context, Locale defaultLocale) {
        this.value = context.getSharedPreferences("locale_preferences", Context.MODE_PRIVATE);
        this.defaultLocale = defaultLocale;
    }

    public Locale getLocale() {
        String tag = value.getString(LANGUAGE_KEY, null);
        // With no stored tag the result is defaultLocale; otherwise the tag is parsed back, so a
        // stored "de-DE" yields the German-Germany locale again.
        return tag == null ? defaultLocale : Locale.forLanguageTag(tag);
    }

    public void setLocale(Locale locale) {
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // a following getLocale already sees the new tag.
        value.edit().putString(LANGUAGE_KEY, locale.toLanguageTag()).apply();
    }
}
