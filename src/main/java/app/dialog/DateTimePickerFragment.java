package app.dialog;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import app.cell.FolderDateFormatter;
import app.filter2.FilterMode;
import app.gadget.ActionClickListener;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.datacontract.FieldType;

import hirondelle.date4j.DateTime;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Dialog pro výběr datumu a času. Umožňuje vybrat pouze datum, čas nebo datum s časem
 * (podle typu předaného v ARG_DATE_TYPE). Pokud jsou předány ARG_MIN_DATE a ARG_MAX_DATE,
 * hlídá, aby vybrané datum leželo v tomto rozsahu.
 */

public class DateTimePickerFragment extends ComparisonFragment {

	/**
	 * Both stay false until createContentView sets them from the date type, and that code always
	 * leaves at least one of them true.
	 */
	public boolean showDate, showTime;
	public DateTime minDate, maxDate;
	/**
	 * This stays null until the first updateButtonState call reads the range arguments, and it is
	 * true only when both the minimum and the maximum were given.
	 */
	public Boolean dateRangeChecked;
	public Button confirmButton;
	public View monthSpinner, daySpinner;   // DatePicker je složené z více jiných komponent, MonthSpinner je pro výběr měsíce, DaySpinner pro výběr dne.
	public LinearLayout contentLayout;
	public TextView errorText, weekdayLabel, relativeDayLabel;
	public FolderDateFormatter dateFormatter;
	public DatePicker datePicker;
	public TimePicker timePicker;
	public View dateContainer;

	public final DateChangeListener dateChangedListener = new DateChangeListener(this); //Pro výběr vybraného datumu a času
	public final TimeChangeListener timeChangedListener = new TimeChangeListener(this);

	//Přidá do listu přidané číselné pickery
	public static void collectNumberPickers(ViewGroup parent, ArrayList<NumberPicker> list) {

		// The search is depth-first in child order, so the list follows the picker's layout order,
		// and nested groups are searched too.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = parent.getChildAt(i);
			if (child instanceof NumberPicker) {
				list.add(((NumberPicker) (child)));
			} else if (child instanceof ViewGroup) {
				collectNumberPickers(((ViewGroup) child), list);
			}
		}
	}

	/**
	 * The pattern "cccc" gives the standalone full weekday name in the app locale.
	 */
	public final SimpleDateFormat weekdayFormat = new SimpleDateFormat("cccc", HeliosMobile.getAppLocale());

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.dialog_datetime_picker, null, false);

		operatorGroup = root.findViewById(R.id.operatorGroup);    // RadioGroup Filtru
		dateContainer = root.findViewById(R.id.dateContainer);
		contentLayout = root.findViewById(R.id.contentLayout);
		weekdayLabel = root.findViewById(R.id.weekdayLabel);
		relativeDayLabel = root.findViewById(R.id.relativeDayLabel);
		errorText = root.findViewById(R.id.errorText);
		datePicker = root.findViewById(R.id.datePicker);
		timePicker = root.findViewById(R.id.timePicker);

		//Výchozí - pokud by nedošlo k předání typu, rovnou to bude date time
		FieldType dateType = FieldType.DateTime;
		if (getArguments() != null) {
			FieldType type = ((FieldType) (getArguments().getSerializable("ARG_DATE_TYPE")));
			if (type != null) {
				dateType = type;
			}
		}

		//Nastaví přítomnost času a/nebo data podle pořadí předaného typu: 2 = pouze datum, 5 = pouze čas, jinak obojí
		int ordinal = dateType.ordinal();
		// These checks use ordinals, so reordering or inserting FieldType constants changes which
		// parts are shown.
		if (ordinal == 2) {
			showDate = true;
		} else if (ordinal == 5) {
			showTime = true;
		} else {
			showDate = showTime = true;
		}

		dateFormatter = FolderDateFormatter.forKind(dateType);

		//Pokud není zobrazen datum, tak ani label pod datumem se dnem v týdnu
		if (showDate) {
			dateContainer.setVisibility(View.VISIBLE);
			relativeDayLabel.setVisibility(View.VISIBLE);
			datePicker.setVisibility(View.VISIBLE);
		} else {
			dateContainer.setVisibility(View.GONE);
			relativeDayLabel.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
		}

		//Pokud je nastavený čas, zobrazí se zobrazení výběru času
		timePicker.setOnTimeChangedListener(timeChangedListener);
		timePicker.setIs24HourView(true);

		if (showTime) {
			timePicker.setVisibility(View.VISIBLE);
		} else {
			timePicker.setVisibility(View.GONE);
		}

		//Pokud není v argumentech operátor, tak neukáže filtrační operátory RadioGroup
		FilterMode filterMode = null;
		if (getArguments() != null) {
			filterMode = ((FilterMode) (getArguments().getSerializable("ARG_FILTER_MODE")));
		}
		if (filterMode == null) {
			operatorGroup.setVisibility(View.GONE);
		} else {
			//Nastaví skrytí jednotlivých operátorů, pokud jsou polozky nezobrazené
			if (!showTime || !showDate) {    // odstraní operátor EQUALS
				operatorGroup.findViewById(R.id.operatorEquals).setVisibility(View.GONE);
			}
			if (!showDate) {    // odstraní další operátory
				operatorGroup.findViewById(R.id.operatorStartsWith).setVisibility(View.GONE);
				operatorGroup.findViewById(R.id.operatorContains).setVisibility(View.GONE);
				operatorGroup.findViewById(R.id.operatorIsEmpty).setVisibility(View.GONE);
			} else {
				operatorGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

				//Vyhledá pickery pro daný měsíc a den:
				if (showDate) {
					//Pokud je to podporované, najde pickery skrze pojmenování
					try {
						// These are private DatePicker field names. If the platform lacks them,
						// the exception is ignored and the spinner stays null.
						Field fd = datePicker.getClass().getDeclaredField("mMonthSpinner");
						fd.setAccessible(true);
						monthSpinner = ((View) (fd.get(datePicker)));
					} catch (Exception e) {

					}

					try {
						Field fd = datePicker.getClass().getDeclaredField("mDaySpinner");
						fd.setAccessible(true);
						daySpinner = ((View) (fd.get(datePicker)));
					} catch (Exception e) {

					}

					// The fallback takes the first two NumberPickers found as day, then month. It
					// replaces a day spinner already found by reflection, and with fewer than two
					// pickers both spinners may stay null.
					if (monthSpinner == null) {
						ArrayList<NumberPicker> pickers = new ArrayList<>();

						collectNumberPickers(datePicker, pickers);

						if (pickers.size() >= 2) {
							daySpinner = pickers.get(0);
							monthSpinner = pickers.get(1);
						}
					}
				}
			}

			setOperatorChecked(filterMode);
		}

		//Nastaví datum a čas
		if (savedInstanceState == null) {
			// ARG_DATE is read only on a fresh start. With saved state the pickers keep their
			// current values.
			String dateRange = getStringArg("ARG_DATE", null);
			if (dateRange != null) {
				DateTime date = new DateTime(dateRange);
				int year = date.getYear();
				// DateTime months are 1-based and DatePicker months are 0-based, so month 3
				// becomes 2; getSelectedDate adds the 1 back.
				int month = date.getMonth().intValue() - 1;
				datePicker.init(year, month, date.getDay(), dateChangedListener);

				if (showTime) {
					applyTime(date);
				}

			} else {
				// Without ARG_DATE the picker keeps its own initial date, and only the time is
				// set, to now.
				datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateChangedListener);

				if (showTime) {
					applyTime(DateTime.now(TimeZone.getDefault()));
				}
			}
		} else {
			// The same values are passed back, so init only attaches dateChangedListener.
			datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), dateChangedListener);
		}

		if (showDate) {    // popisky pod datem se aktualizují jen při zobrazeném datu
			updateDateLabels(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		} else {
			// updateDateLabels is skipped when the date is hidden, so the range check has to run
			// here instead.
			updateButtonState();
		}

		return root;
	}

	@Override
	public final List<View> createButtons(LayoutInflater inflater, LinearLayout parent) {   // vytvoří OK button
		confirmButton = ((Button) (inflater.inflate(R.layout.dialog_button, parent, false)));
		confirmButton.setText(R.string.title_ok);
		confirmButton.setOnClickListener(new ActionClickListener(3, this));
		// This runs again so the new button gets the enabled state from the range check.
		updateButtonState();

		return Collections.singletonList(confirmButton);
	}

    public final DateTime getSelectedDate() {
        DateTime date;

        // getHour and getMinute exist from API 23; older versions use the deprecated getters.
        // Seconds are always 0, and hour and minute are 0 when the time is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            date = new DateTime(Integer.valueOf(datePicker.getYear()), Integer.valueOf(((datePicker.getMonth() + 1))), Integer.valueOf(datePicker.getDayOfMonth()), Integer.valueOf((showTime ? timePicker.getHour() : 0)), Integer.valueOf((showTime ? timePicker.getMinute() : 0)), Integer.valueOf(0), null);
        } else {
            date = new DateTime(Integer.valueOf(datePicker.getYear()), Integer.valueOf((datePicker.getMonth() + 1)), Integer.valueOf(datePicker.getDayOfMonth()), Integer.valueOf((showTime ? timePicker.getCurrentHour().intValue() : 0)), Integer.valueOf((showTime ? timePicker.getCurrentMinute().intValue() : 0)), Integer.valueOf(0), null);
        }

        return date;
    }

	// Aktualizuje nápis pod datem na den v týdnu ("pondělí")
	public final void updateDateLabels(int year, int monthOfYear, int dayOfMonth) {

		// This is midnight of the chosen day in the default time zone.
		@SuppressWarnings("deprecation") Date selected = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();

		weekdayLabel.setText(weekdayFormat.format(selected));    // monthOfYear vrací 0 pro leden

		int dayResId = -1;
		GregorianCalendar today = new GregorianCalendar();    // čas je v nule
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// For example, across a spring clock change, midnight to midnight is 23 hours; 23/24 is
		// about 0.96, which rounds to 1.
		int dayDiff = ((int) (Math.round((selected.getTime() - today.getTime().getTime()) / (1000d * 60 * 60 * 24))));   // rozdíl ve dnech mezi dnešním dnem a vybraným (zaokrouhlený kvůli změně letního času)

		switch (dayDiff) {
			case -2:
				dayResId = R.string.day_dayBeforeYesterday;
				break;
			case -1:
				dayResId = R.string.day_yesterday;
				break;
			case 0:
				dayResId = R.string.day_today;
				break;
			case 1:
				dayResId = R.string.day_tomorrow;
				break;
			case 2:
				dayResId = R.string.day_dayAfterTomorrow;
				break;
		}

		// -1 marks a difference outside plus or minus 2 days; resource IDs are positive.
		if (dayResId > 0) {
			relativeDayLabel.setText("(" + HeliosMobile.instance.getText(dayResId) + ")");
			relativeDayLabel.setVisibility(View.VISIBLE);
		} else {
			relativeDayLabel.setVisibility(View.GONE);
		}

		updateButtonState();
	}

	public final void applyTime(DateTime date) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			timePicker.setHour(date.getHour());
			timePicker.setMinute(date.getMinute());
		} else {
			timePicker.setCurrentHour(date.getHour());
			timePicker.setCurrentMinute(date.getMinute());
		}
	}

	public final void showError(String text) {

		// Passing null clears the error and enables the button again.
		if (text != null) {
			errorText.setText(text);
			errorText.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			// confirmButton may not exist yet when this runs from createContentView.
			if (confirmButton != null) {
				confirmButton.setEnabled(false);
			}

		} else {
			errorText.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			if (confirmButton != null) {
				confirmButton.setEnabled(true);
			}
		}
	}

	public final void updateButtonState() {

		// The range arguments are read only once, and the check is enabled only when both
		// ARG_MIN_DATE and ARG_MAX_DATE are present.
		if (dateRangeChecked == null) {
			if (minDate == null) {
				String s = getStringArg("ARG_MIN_DATE", null);
				if (s != null) {
					minDate = new DateTime(s);
				}
			}

			dateRangeChecked = false;

			if (minDate != null) {
				if (maxDate == null) {
					String s = getStringArg("ARG_MAX_DATE", null);
					if (s != null) {
						maxDate = new DateTime(s);
					}
				}

				if (maxDate != null) {
					dateRangeChecked = true;
				}
			}
		}

		//Pokud není rozsah datumů nastaven, tak se nespouští kontrola zadaného data
		if (!dateRangeChecked) {
			return;
		}

		DateTime date = getSelectedDate();

		if (minDate == null) {
			String s = getStringArg("ARG_MIN_DATE", null);
			if (s != null) {
				minDate = new DateTime(s);
			}
		}

		DateTime minD = minDate;

		if (maxDate == null) {
			String s = getStringArg("ARG_MAX_DATE", null);
			if (s != null) {
				maxDate = new DateTime(s);
			}
		}

		DateTime maxD = maxDate;

		String error = null;
		// An error is raised only when compareTo is strictly positive or negative, so 0 passes.
		// The minimum is tested first, so only one error is shown.
		if ((minD != null) && (minD.compareTo(date) > 0)) {
			error = getResources().getString(R.string.error_minDate, dateFormatter.format(minD, null, requireContext()));
		} else if ((maxD != null) && (maxD.compareTo(date) < 0)) {
			error = getResources().getString(R.string.error_maxDate, dateFormatter.format(maxD, null, requireContext()));
		}

		showError(error);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {  // Uložení stavu fragmentu při zastavení

		super.onSaveInstanceState(outState);

		FilterMode filterMode = getSelectedOperator();
		// This writes into the same bundle that createContentView reads ARG_FILTER_MODE from, so a
		// rebuilt view checks the current operator.
		getArguments().putSerializable("ARG_FILTER_MODE", filterMode);
	}

	@Override
	public final void onStart() {

		super.onStart();

		// The flags are added to those already on the window, which keep their effect.
		int flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		getDialog().getWindow().addFlags(flag);   // okno dialogu smí přesahovat hranice obrazovky a dotyky mimo něj propouští dál
	}

}
