/*
 * Contract for reading a column's constraints and display flags; FixedColumnMetadata answers it
 * with constants for a column known only by name.
 */
package cz.quamefen.heliosmobile.db.entities;

/**
 * Metadata sloupce.
 */
public interface ColumnMetadata {

    String getColumnName();

    boolean isRequired();

    boolean isEditable();

    String getDefaultValue();

    int getMinLength();

    int getMaxLength();

    boolean isSearchable();

    boolean isHidden();

    boolean isMultiValue();
}
