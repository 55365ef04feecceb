/*
 * Comparison modes a filter editor can apply to its column value.
 */
package app.filter2;

public enum FilterMode {

	EQUALS,
	BEGINS_WITH,
	CONTAINS,
	NOT_EQUALS,
	NOT_BEGINS_WITH,
	NOT_CONTAINS,
	LESS,
	LESS_EQ,
	GREATER,
	GREATER_EQ,
	EQUALS_DAY,
	EQUALS_MONTH,
	EQUALS_YEAR
}
