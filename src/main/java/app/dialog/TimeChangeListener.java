/*
 * Asks the fragment to refresh its button state on every TimePicker change; the new hour and
 * minute are not passed on.
 */
package app.dialog;

import android.widget.TimePicker;

public final class TimeChangeListener implements TimePicker.OnTimeChangedListener {
	public final DateTimePickerFragment fragment;

	public TimeChangeListener(DateTimePickerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.fragment.updateButtonState();
	}
}
