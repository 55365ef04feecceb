/*
 * Forwards every date change from a DatePicker to the fragment's label update; the month arrives
 * zero-based, with January as 0, as DatePicker supplies it.
 */
package app.dialog;

import android.widget.DatePicker;

public final class DateChangeListener implements DatePicker.OnDateChangedListener {
	public final DateTimePickerFragment fragment;

	public DateChangeListener(DateTimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDateChanged(DatePicker dp, int year, int month, int day) {
		this.fragment.updateDateLabels(year, month, day);
	}
}
