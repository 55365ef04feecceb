/*
 * Immutable column-name and value pair, one of which collectValues emits per collected column.
 */
package app.datastore;

public final class ColumnValue {

    /**Name of field*/
    public final String name;

    /**Value itself.*/
    public final Object value;

    public ColumnValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
