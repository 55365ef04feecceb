/*
 * Pairs a filter mode, passed to the TargetHolder base, with a string value.
 */
package app.dialog;

import app.filter2.FilterMode;
import app.printer.TargetHolder;

public final class ValueFilter extends TargetHolder {
	public final String filterValue;

	public ValueFilter(String str, FilterMode filterMode) {
		super(filterMode);
		this.filterValue = str;
	}
}
