package app.dialog;

import app.filter2.FilterMode;
import app.printer.PrinterDriver;

/**
 * This pairs a filter mode with per-item selection flags; the array is stored as passed, not
 * copied.
 */
public final class FilterSelection extends PrinterDriver {

    public final boolean[] selected;

    public FilterSelection(FilterMode code, boolean[] rideComparisonMode2) {

        super(code);
        selected = rideComparisonMode2;
    }
}
