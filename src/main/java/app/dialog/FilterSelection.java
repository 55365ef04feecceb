/*
 * Pairs a filter mode, handed to the TargetHolder parent, with an array of per-item selection
 * flags.
 */
package app.dialog;

import app.filter2.FilterMode;
import app.printer.TargetHolder;

public final class FilterSelection extends TargetHolder {

    public final boolean[] selected;

    public FilterSelection(FilterMode code, boolean[] rideComparisonMode2) {

        super(code);
        selected = rideComparisonMode2;
    }
}
