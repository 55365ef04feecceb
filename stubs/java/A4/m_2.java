package A4;

/**
 * Stand-in for Crashlytics' session settings (not served by any registry): how many custom
 * exception events one session keeps.
 */
public final class m_2 {
    public final int maxCustomExceptionEvents;

    public m_2(int maxCustomExceptionEvents) {
        this.maxCustomExceptionEvents = maxCustomExceptionEvents;
    }
}
