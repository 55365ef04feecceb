package app.text;

import java.util.Map;

/** Small helpers for the name tables of the app. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Puts two names with their values into a table. */
    public static void putPair(int firstValue, Map map, String firstName, int secondValue, String secondName) {
        map.put(firstName, firstValue);
        map.put(secondName, secondValue);
    }
}
