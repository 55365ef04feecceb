/*
 * Completion states of a Realization line; declaration order sorts full, then partial, then
 * unrealized lines.
 */
package app.stock;

public enum RealizationState {
	REALIZOVAT, REALIZOVAT_CASTECNE, NEREALIZOVAT;
	
	private RealizationState() {}
}
