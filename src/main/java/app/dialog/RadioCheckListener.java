/*
 * Shows or hides the date and time parts of a DateTimePickerFragment whenever the comparison radio
 * selection changes.
 */
package app.dialog;

import android.view.View;
import android.widget.RadioGroup;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
	public final DateTimePickerFragment fragment;

	public RadioCheckListener(DateTimePickerFragment fragment) {
		this.fragment = fragment;
	}

	// Day, month and year comparisons hide the time; month and year comparisons also hide the finer date parts.
	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		// 0 and 8 are View.VISIBLE and View.GONE.
		int timeVisibility = 0;
		int dateVisibility = 8;
		DateTimePickerFragment fragment = this.fragment;
		if (fragment.showTime) {
			View timePicker = fragment.timePicker;
			switch (checkedId) {
				case 2131296363:
				case 2131296364:
				case 2131296365:
					// The listed cases fall through to default, so they apply GONE and any other
					// id applies VISIBLE.
					timeVisibility = 8;
				default:
					timePicker.setVisibility(timeVisibility);
					break;
			}
		}
		// The spinners may be null and are checked, while the time picker and date container are
		// used only behind the showTime and showDate flags.
		View view = fragment.daySpinner;
		if (view != null) {
			view.setVisibility(checkedId != 2131296364 &&
				checkedId != 2131296365 ? 0 : 8);
		}
		View view2 = fragment.monthSpinner;
		if (view2 != null) {
			view2.setVisibility(checkedId != 2131296365 ? 0 : 8);
		}
		if (fragment.showDate) {
			View container = fragment.dateContainer;
			if (checkedId != 2131296364 && checkedId != 2131296365) {
				dateVisibility = 0;
			}
			container.setVisibility(dateVisibility);
		}
	}
}
