/*
 * An immutable pair of a column name and its required value, both kept as given.
 */
package core;

/**
 * A condition on one field of a record: the column must hold the given value.
 */
public final class FieldCondition {
    public final String column;
    public final String value;

    public FieldCondition(String column, String value) {
        this.column = column;
        this.value = value;
    }
}
