/*
 * Builds once, at class load, a fixed ladder of round scale lengths together with one shared
 * formatter for labelling them.
 */
package app.distance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The steps of a distance scale in meters, 1-2-5 in each decade from 100 m to 500 km, and how they are shown. */
public final class DistanceScale {
    public static final List<Double> steps;
    public static final DistanceFormatter formatter = new DistanceFormatter();

    static {
        ArrayList<Double> list = new ArrayList<>();
        // Decades 100, 1000, 10000 and 100000 each add three steps, giving 12 ascending values:
        // 100, 200, 500, 1000 up to 500000.
        for (double decade = 100; decade <= 100000; decade *= 10) {
            list.add(decade);
            list.add(2 * decade);
            list.add(5 * decade);
        }
        // Read-only, so no caller can change the shared list.
        steps = Collections.unmodifiableList(list);
    }

    /**
     * Only static members; never instantiated.
     */
    private DistanceScale() {
    }
}
