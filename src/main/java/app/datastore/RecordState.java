/*
 * Record lifecycle states; load moves a record from PLAIN to NEW.
 */
package app.datastore;

/**
 * Stav záznamu.
 *
 */
public enum RecordState {
    PLAIN,
    NEW,
    EXISTING,
    EXISTING_SERVER
}
