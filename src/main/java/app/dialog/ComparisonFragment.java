/*
 * Maps between FilterMode values and the checked button of an operator radio group, in both
 * directions; operatorGroup must be set before either method is called.
 */
package app.dialog;

import android.widget.RadioGroup;

import app.filter2.FilterMode;
import cz.quamefen.heliosmobile.R;

public abstract class ComparisonFragment extends BaseDialogFragment {
	public RadioGroup operatorGroup;

	public final void setOperatorChecked(FilterMode filterMode) {
		int btnId;
		// Keyed on ordinal, so the case numbers depend on FilterMode's declaration order; any
		// other mode yields -1, which makes RadioGroup.check clear the selection.
		switch (filterMode.ordinal()) {
			case 0: /* EQUALS */
				btnId = R.id.operator_equals;
				break;
			case 3: /* NOT_EQUALS */
				btnId = R.id.operator_not_equals;
				break;
			case 7: /* LESS_EQ */
				btnId = R.id.operator_less_or_eq;
				break;
			case 9: /* GREATER_EQ */
				btnId = R.id.operator_greater_or_eq;
				break;
			case 10: /* EQUALS_DAY */
				btnId = R.id.equals_day;
				break;
			case 11: /* EQUALS_MONTH */
				btnId = R.id.equals_month;
				break;
			case 12: /* EQUALS_YEAR */
				btnId = R.id.equals_year;
				break;
			default:
				btnId = -1;
				break;
		}
		operatorGroup.check(btnId);
	}

	public final FilterMode getSelectedOperator() {
		FilterMode filterMode;
		// With nothing checked the group reports -1, which matches no case and returns null, as
		// does any button outside these seven.
		switch (operatorGroup.getCheckedRadioButtonId()) {
			case R.id.operator_equals:
				filterMode = FilterMode.EQUALS;
				break;
			case R.id.operator_greater_or_eq:
				filterMode = FilterMode.GREATER_EQ;
				break;
			case R.id.operator_less_or_eq:
				filterMode = FilterMode.LESS_EQ;
				break;
			case R.id.operator_not_equals:
				filterMode = FilterMode.NOT_EQUALS;
				break;
			case R.id.equals_day:
				filterMode = FilterMode.EQUALS_DAY;
				break;
			case R.id.equals_month:
				filterMode = FilterMode.EQUALS_MONTH;
				break;
			case R.id.equals_year:
				filterMode = FilterMode.EQUALS_YEAR;
				break;
			default:
				filterMode = null;
				break;
		}
		return filterMode;
	}
}
