/*
 * Holds static helpers that fill name-to-number tables and map scan-mode names to codes.
 */
package app.text;

import java.util.Map;

/** Small helpers for the name tables of the app. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Puts two names with their values into a table. */
    public static void putPair(int firstValue, Map map, String firstName, int secondValue, String secondName) {
        // The int values are boxed to Integer. When both names are equal, the second value
        // replaces the first.
        map.put(firstName, firstValue);
        map.put(secondName, secondValue);
    }

    /** The scan mode a form's "scanmode" attribute names: AUTO (1, decided from the device), HW (2, a hardware scanner) or SW (3, the camera). */
    public static int parseScanMode(String name) {
        switch (name) {
            case "AUTO":
                return 1;
            case "HW":
                return 2;
            case "SW":
                return 3;
            default:
                // Matching is case-sensitive, so "auto" throws here. A null name throws
                // NullPointerException from the switch.
                throw new IllegalArgumentException("Unknown scan mode: " + name);
        }
    }
}
