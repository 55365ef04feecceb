/*
 * Wraps the extras map of a scan for the event bus; the map is stored as passed, not copied.
 */
package app.event;

import java.util.Map;

import events.ScanEvent;

/** Posted on the event bus when a scan result carries extra data fields; the first receiver that uses them marks it handled. */
public class BarcodeDataEvent extends ScanEvent {
    public final Map extras;

    public BarcodeDataEvent(Map extras) {
        this.extras = extras;
    }
}
