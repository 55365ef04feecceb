/*
 * Snapshot of a column's name, used to find its editor widget, and its label, used in
 * descriptions.
 */
package app.expression;

public final class ColumnSpec {
    public final String label;
    public final String name;

    public ColumnSpec(ColumnInfo columnInfo) {
        this.name = columnInfo.getName();
        this.label = columnInfo.getLabel();
    }
}
