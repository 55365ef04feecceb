/*
 * Filter editor for numeric columns. Beyond the base modes it adds <, <=, > and >=. The typed text
 * is parsed once with the shared NumberFormat and held in numericValue until notifyFilterChanged
 * clears it. That parsed value drives in-memory matching, which uses a 0.0001 tolerance, and the
 * SQL operator chosen by buildComparison. Modes this class doesn't handle are passed to
 * EditorView.
 */
package app.filter2;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import app.table.FileSelection;
import popup.EditorPopupHost;


import java.text.NumberFormat;

public final class NumericFilterEditor extends EditorView {

	/**
	 * A single instance shared by every editor. It uses the default locale, and calls to parse are
	 * synchronized on it.
	 */
	public static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();

	/**
	 * Cached result of parsing the editor text. Null means not parsed yet, or the last parse
	 * failed.
	 */
	public Double numericValue;

	public int lessRes;
	public int lessEqRes;
	public int greaterRes;
	public int greaterEqRes;

	public NumericFilterEditor(FolderTemplateItemEntity entity, Context ctx, int mask) {
		super(entity, ctx, mask);
	}

	@Override
	public final void readAttributes(TypedArray a) {
		super.readAttributes(a);

		lessRes = a.getResourceId(R.styleable.Editor_less_drawable, 0);
		lessEqRes = a.getResourceId(R.styleable.Editor_less_eq_drawable, 0);
		greaterRes = a.getResourceId(R.styleable.Editor_greater_drawable, 0);
		greaterEqRes = a.getResourceId(R.styleable.Editor_greater_eq_drawable, 0);
	}

	@Override
	public final void addOptions(EditorPopupHost popup) {
		Context ctx = getContext();

		// The four comparison options are added before the options from the base class.
		popup.addOption(new FileSelection(FilterMode.LESS, ctx.getString(R.string.popup_less), lessRes));
		popup.addOption(new FileSelection(FilterMode.LESS_EQ, ctx.getString(R.string.popup_less_eq), lessEqRes));
		popup.addOption(new FileSelection(FilterMode.GREATER, ctx.getString(R.string.popup_greater), greaterRes));
		popup.addOption(new FileSelection(FilterMode.GREATER_EQ, ctx.getString(R.string.popup_greater_eq), greaterEqRes));

		super.addOptions(popup);
	}

	/**
	 * Removes trailing zeros and then a trailing dot. For example, 12.5 gives "12.5" unchanged,
	 * 3.0 gives "3.0", then "3.", then "3", and 100.0 gives "100".
	 */
	public static String formatDouble(double value) {
		String number = Double.toString(value);

		int len = number.length();
		while (len > 0 && number.charAt(len - 1) == '0') {
			--len;
		}

		if (len > 0 && number.charAt(len - 1) == '.') {
			--len;
		}

		return number.substring(0, len);
	}

	@Override
	public String getFilterValue() {
		// When the text parses, the normalized number is returned. Otherwise the raw base text is
		// returned.
		Double d = getFilterNumericValue();
		if (d != null) {
			return formatDouble(d);
		} else {
			return super.getFilterValue();
		}
	}

	@Override
	public final boolean matchesNumber(Object value) {
		Double currentFilterValue = getFilterNumericValue();
		// Empty or unparsable text never matches.
		if (currentFilterValue == null)
			return false;

		return matchesNumeric(((Number) value).doubleValue(), currentFilterValue);
	}

	private boolean matchesNumeric(double value, double filterValue) {
		double d = value - filterValue;
		// Values closer than 0.0001 count as equal. With a filter of 5, a value of 5.00005 has d =
		// 0.00005: EQUALS and LESS_EQ pass, and GREATER fails.
		double epsilon = 0.0001;

		boolean equals = Math.abs(d) < epsilon;

		switch (getFilterMode()) {
			case EQUALS:
				return equals;
			case NOT_EQUALS:
				return !equals;
			case LESS:
				return d < 0.0;
			case LESS_EQ:
				return d < 0.0 || equals;
			case GREATER:
				return d > 0.0;
			case GREATER_EQ:
				return d > 0.0 || equals;
		}

		// Modes not listed above are handled by the base text matching, using the normalized
		// string.
		return super.matchesNumber(formatDouble(value));
	}

	@Override
	public final String buildComparison(String value) {
		String op;

		switch (getFilterMode()) {
			case EQUALS:
				op = "=";
				break;
			case NOT_EQUALS:
				op = "<>";
				break;
			case LESS:
				op = "<";
				break;
			case LESS_EQ:
				op = "<=";
				break;
			case GREATER:
				op = ">";
				break;
			case GREATER_EQ:
				op = ">=";
				break;
			default:
				return super.buildComparison(value);
		}

		// Returns the operator joined to the value with a trailing space. For example, LESS and
		// "10" give "<10 ".
		return op + value + " ";
	}

	@Override
	public final boolean allowsDecimals() {
		return HeliosMobile.hasMenuKey();
	}

	@Override
	public final int getModeResource(FilterMode filterMode) {
		switch (filterMode) {
			case LESS:
				return lessRes;
			case LESS_EQ:
				return lessEqRes;
			case GREATER:
				return greaterRes;
			case GREATER_EQ:
				return greaterEqRes;
		}

		return super.getModeResource(filterMode);
	}

	@Override
	public final boolean hasValidValue() {
		// A lone minus sign, as typed before the digits of a negative number, is not a valid
		// value.
		return super.hasValidValue() && !"-".equals(super.getFilterValue());
	}

	private Double getFilterNumericValue() {
		if (numericValue != null) {
			return numericValue;
		}

		String s = super.getFilterValue();
		if (TextUtils.isEmpty(s))
			return null;

		try {
			// NumberFormat.parse reads only the leading number, so "12abc" gives 12. The shared format is not thread-safe (the table's loader thread reads the filter too).
			double parsed; synchronized (NUMBER_FORMAT) { parsed = NUMBER_FORMAT.parse(s).doubleValue(); }
			// A successful parse clears any error. The error is set by posting to the view, so it
			// runs on the view's thread.
			setEditorError(null);
			numericValue = parsed;
		} catch (Exception e) {
			// On failure numericValue stays null, so the next call parses again.
			setEditorError(getContext().getString(R.string.error_value_not_number));
		}

		return numericValue;
	}

	@Override
	public final void notifyFilterChanged() {
		// Drops the cached number so the next read parses the edited text.
		this.numericValue = null;
		super.notifyFilterChanged();
	}
}
