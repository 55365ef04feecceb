package app.task;

/**
 * Stand-in for Firebase Performance's session (not served by any registry): its id and whether
 * gauges and events are collected in it.
 */
public class SessionConfig {
    public final String id;
    public final boolean collecting;

    public SessionConfig(String id, boolean collecting) {
        this.id = id;
        this.collecting = collecting;
    }
}
