package app.config;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Remote Config's fetched config (not served by any registry): the
 * personalization metadata and the config values, by key.
 */
public class ChoiceConfig {
    public final JSONObject metadata;
    public final JSONObject values;

    public ChoiceConfig(JSONObject metadata, JSONObject values) {
        this.metadata = metadata;
        this.values = values;
    }
}
