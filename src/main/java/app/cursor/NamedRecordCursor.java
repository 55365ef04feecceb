/*
 * Adds a single immutable name field to RecordCursor, set once in the constructor.
 */
package app.cursor;

/** A record position known by its name; ValueComparator kind 6 orders these by name. */
public class NamedRecordCursor extends RecordCursor {
    public final String name;

    public NamedRecordCursor(String name) {
        this.name = name;
    }
}
