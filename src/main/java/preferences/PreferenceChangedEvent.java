/*
 * Carries only the key of the changed setting, fixed at construction and public for any receiver
 * to read.
 */
package preferences;

/**
 * Posted on the EventBus when the setting under key has changed.
 */
public final class PreferenceChangedEvent {
    public final String key;

    public PreferenceChangedEvent(String key) {
        this.key = key;
    }
}
