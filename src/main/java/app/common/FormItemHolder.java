/*
 * An immutable holder whose fields are typed Object although the constructor takes a String for
 * the column. Readers therefore cast attributeValue back to String and attributeId to the record
 * type.
 */
package app.common;

/**
 * The relation a new record is created under from a relation tab: the relation column
 * (attributeValue, a String), whether it belongs to the entries (useFirstRow: the value goes into
 * the first entry row instead of the header) and the record it points at (attributeId, a
 * RecordId). The new record's form is prefilled with it, and RecordBase keeps it in its arguments.
 */
public final class FormItemHolder {
    public final Object attributeValue;
    public final boolean useFirstRow;
    public final Object attributeId;

    public FormItemHolder(String columnName, boolean fromEntry, Object parentRecord) {
        this.attributeValue = columnName;
        this.useFirstRow = fromEntry;
        this.attributeId = parentRecord;
    }
}
