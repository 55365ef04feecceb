/*
 * Static table from a FilterMode ordinal to a small case number. LESS maps to 1 and GREATER to 2.
 * Every other mode keeps the array default of 0.
 */
package app.filter2;

public abstract class FilterModeSwitchMap {

	// Převodní tabulka pro switch nad FilterMode (LESS, GREATER)
	public static final int[] $SwitchMap$filter$FilterMode;

	static {
		int[] map = new int[FilterMode.values().length];
		try {
			map[FilterMode.LESS.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[FilterMode.GREATER.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		$SwitchMap$filter$FilterMode = map;
	}
}
