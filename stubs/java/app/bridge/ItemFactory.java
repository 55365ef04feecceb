package app.bridge;

import org.json.JSONObject;

import app.settings.SettingsData;

/**
 * Stand-in for Crashlytics' settings parser and cache (not served by any registry): parse() turns
 * the settings JSON into settings that expire after its cache duration (seconds, default one
 * hour); file is where the settings JSON is cached.
 */
public final class ItemFactory {
    public final Object file;

    public ItemFactory(java.io.File file) {
        this.file = file;
    }

    public SettingsData parse(JSONObject json) {
        long cacheDurationSeconds = json.optLong("cache_duration", 3600);
        long expiresAt = json.has("expires_at") ? json.optLong("expires_at") : System.currentTimeMillis() + cacheDurationSeconds * 1000L;
        return new SettingsData(json, expiresAt);
    }
}
