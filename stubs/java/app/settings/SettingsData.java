package app.settings;

import org.json.JSONObject;

/**
 * Stand-in for Crashlytics' parsed settings (not served by any registry): the settings JSON and
 * when they expire.
 */
public final class SettingsData {
    public final JSONObject json;
    public final long expiresAtMillis;

    public SettingsData(JSONObject json, long expiresAtMillis) {
        this.json = json;
        this.expiresAtMillis = expiresAtMillis;
    }
}
