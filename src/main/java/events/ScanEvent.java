/*
 * Carries a scanned code or null, plus a handled flag that starts false and is set by receivers.
 */
package events;

/**
 * Posted on the event bus when a hardware scanner has read a code (code), or when its scan key
 * was pressed without a code (code null: the receiver starts its own scan). The first receiver
 * that uses the event marks it handled.
 */
public class ScanEvent {
    public final String code;
    public boolean handled;

    public ScanEvent() {
        this(null);
    }

    public ScanEvent(String code) {
        this.code = code;
    }
}
