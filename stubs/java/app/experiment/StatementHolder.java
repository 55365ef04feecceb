package app.experiment;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config's personalization state (not served by any registry): the
 * provider of the analytics logger and the choice ids already logged, by key.
 */
public class StatementHolder {
    public final Object loggerProvider;
    public final Map<String, String> loggedChoices = new HashMap<>();

    public StatementHolder(Object loggerProvider) {
        this.loggerProvider = loggerProvider;
    }
}
