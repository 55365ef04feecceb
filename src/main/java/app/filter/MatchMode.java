/*
 * Selects how ColumnCondition compares its value: prefix LIKE or exact equality.
 */
package app.filter;

public enum MatchMode {
    LIKE,
    EQUALS
}
