/*
 * Answers ColumnMetadata for a column known only by name: the name is returned as given, every
 * flag is false, the default is null and the length bounds are fixed at 1 and 2.
 */
package cz.quamefen.heliosmobile.db.entities;

/** Sloupcová metadata s pevnými hodnotami, daná jen jménem sloupce. */
public final class FixedColumnMetadata implements ColumnMetadata {

    /**
     * Set once in the constructor; the only value that differs between instances.
     */
    public final String columnName;

    public FixedColumnMetadata(String columnName) {
        this.columnName = columnName;
    }

    @Override
    public String getColumnName() {
        return columnName;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getDefaultValue() {
        return null;
    }

    @Override
    public int getMinLength() {
        return 1;
    }

    @Override
    public int getMaxLength() {
        return 2;
    }

    @Override
    public boolean isSearchable() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isMultiValue() {
        return false;
    }
}
