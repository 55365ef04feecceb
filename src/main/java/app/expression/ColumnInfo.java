/*
 * Read-only view of a column's names, label, description and visibility flags.
 */
package app.expression;

public interface ColumnInfo {
    String getColumnName2();

    String getDescription();

    String getLabel();

    String getName();

    boolean isInvisible();

    boolean isReadOnly();
}
