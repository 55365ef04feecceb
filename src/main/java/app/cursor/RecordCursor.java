package app.cursor;

/** A position among records that ValueComparator (kind 6) orders. */
public abstract class RecordCursor {
}
