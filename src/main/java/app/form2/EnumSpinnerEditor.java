/*
 * Edits a column by choosing from an enumeration in a spinner. The constructor turns the
 * enumeration items into EnumOption entries and adds an empty option and the stored value when
 * they are missing; it then hands the list to a LookupAdapter, and refresh later selects the entry
 * matching the stored value. A selection is saved only when the spinner reports it was clicked.
 * Numeric values are compared after trailing decimal zeros are trimmed, so an equivalent stored
 * number is not rewritten. The item-selected listener is detached while the selection is set in
 * code and reattached through a posted task.
 */
package app.form2;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import app.datastore.Record;
import app.editor.EditorHolder;
import app.settings.ItemLongClickListener;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.EnumerationItemEntity;
import cz.quamefen.heliosmobile.gui.Spinner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class EnumSpinnerEditor extends BaseFormEditor implements AdapterView.OnItemSelectedListener {
	public final Spinner spinner;

	public EnumSpinnerEditor(Context context, Record formModel, AttributeEntity attribute, EnumerationEntity em) {
		super(context, formModel, attribute, 2131493032);
		spinner = (Spinner) findViewById(R.id.spinner);
		ItemLongClickListener itemLongClickListener = new ItemLongClickListener(this, formModel, 1);
		Context ctx = getContext();
		Collection<EnumerationItemEntity> items = em.getItemList();
		String value = getValue();
		int flags = 0;
		int textLength = LookupAdapter.noSelection;
		ArrayList<EnumOption> options = new ArrayList<>();
		boolean numericEnum = false;
		boolean valueFound = false;
		boolean isNullInList = false;
		Iterator<EnumerationItemEntity> iterator = items.iterator();

        while(iterator.hasNext()) {
            EnumerationItemEntity item = (EnumerationItemEntity)iterator.next();
            if(options.isEmpty()) {
                numericEnum = item.isNumeric();
                // The first item decides whether the enumeration is numeric. For numeric ones the
                // stored value loses trailing zeros after its decimal point before matching, e.g.
                // "2.50" becomes "2.5". The contains(".") check makes the loop stop at the dot at
                // the latest.
                if(numericEnum && value != null && value.contains(".")) {
                    int i = value.length();

                    while(value.charAt(i - 1) == '0') {
                        --i;
                    }

                    value = value.substring(0, i);
                }
            }

            EnumOption option = new EnumOption(item, numericEnum);
            // TextUtils.equals treats two nulls as equal, so a null stored value matches an item
            // whose value is null.
            if(TextUtils.equals(option.value, value)) {
                valueFound = true;
            }

            if(TextUtils.equals(option.value, (CharSequence)null)) {
                isNullInList = true;
            }

            options.add(option);
        }

        // A stored value missing from the enumeration stays selectable by being inserted first.
        // The empty option is then inserted ahead of it, giving the order: empty, unknown value,
        // items. flags counts the inserted entries, from 0 to 2.
        if(!valueFound && value != null) {
            options.add(0, new EnumOption(value, value));
            ++flags;
        }

        if(!isNullInList) {
            options.add(0, new EnumOption((String)null, (String)null));
            ++flags;
        }

        LookupAdapter adapter1 = new LookupAdapter(ctx, options, itemLongClickListener, flags, numericEnum);
        this.spinner.setAdapter(adapter1);
        this.spinner.setPopUpListener(new EditorHolder(23, this));
        // The listener is attached through post rather than at once, the same way refresh
        // reattaches it after setSelection.
        this.spinner.post(() -> this.spinner.setOnItemSelectedListener(this));
    }

	private String getValue() {
		return formModel.getString(columnName);
	}

	@Override
	public final boolean isSpecialEditor() {
		return true;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only a selection the spinner flagged as clicked is saved, and the flag is reset
        // afterwards, so selections made in code pass without a write.
        if(this.spinner.clicked) {
            this.hideKeyboard();
            this.saveSelection();
            this.spinner.clicked = false;
        }

    }

	/**
	 * Writes the selected option's value, or null when nothing is selected, then moves focus to
	 * the next editor. The writing flag brackets the whole step.
	 */
	public final void saveSelection() {
		boolean valueChanged = true;
		setWritingValue(valueChanged);
		EnumOption selectedOption = (EnumOption) spinner.getSelectedItem();

		// For options marked trimZeros the write is skipped when the option equals the stored
		// value with trailing decimal zeros removed. For example, stored "2.50" and option "2.5"
		// match, so "2.50" stays as stored.
		if (selectedOption != null && selectedOption.trimZeros) {
			String currentValue = getValue();
			if (currentValue != null && currentValue.contains(".")) {

				// Nechceme přepsat 115.00 -> 115 když zadanou hodnotu, tedy 115.0, vnímáme jinak než vybranou
				int i = currentValue.length();

				while (currentValue.charAt(i - 1) == '0') {
					--i;
				}
				currentValue = currentValue.substring(0, i);
			}
			valueChanged = !TextUtils.equals(selectedOption.value, currentValue);
		}

		if (valueChanged) {
			formModel.setString(columnName, selectedOption == null ? null : ((EnumOption) selectedOption).value);
			updateBackground();
		}

		focusNext();
		setWritingValue(false);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {
        if(spinner.clicked) {
            hideKeyboard();

            saveSelection();
            spinner.clicked = false;
        }

	}

	@Override
	public final boolean requestFocus(int direction, Rect previouslyFocusedRect) {
		// Focusable-in-touch-mode is on only for the focus request, so the spinner can take focus,
		// then it is switched off again and the keyboard is hidden.
		spinner.setFocusableInTouchMode(true);
		boolean requestedFocus = super.requestFocus(direction, previouslyFocusedRect);
		spinner.setFocusableInTouchMode(false);
		ViewFinder.hideKeyboard(getActivity());
		return requestedFocus;
	}

	@Override
	public final boolean isValueEmpty() {
		return getValue() == null;
	}

	@Override
	public final boolean focusEditor(boolean isNestedEditor) {
		// Uses the same temporary focusable switch as requestFocus; the parameter is reused to
		// hold the result.
		spinner.setFocusableInTouchMode(true);
		isNestedEditor = super.focusEditor(isNestedEditor);
		spinner.setFocusableInTouchMode(false);
		ViewFinder.hideKeyboard(getActivity());
		return isNestedEditor;
	}

	@Override
	public final void refresh() {
		// The listener is removed so the setSelection below reaches no listener; it is reattached
		// after a post.
		spinner.setOnItemSelectedListener(null);
		updateBackground();
		int i = 0;
		String value = getValue();
		LookupAdapter spinnerAdapter = (LookupAdapter) spinner.getAdapter();
		// Trailing zeros are trimmed only when the adapter's allowEmpty flag is set. The first
		// option whose value equals the stored value is then found by a linear search.
		if(spinnerAdapter.allowEmpty && value != null && value.contains(".")) {
            int length = value.length();

            while(value.charAt(length - 1) == '0') {
                --length;
            }

            value = value.substring(0, length);
        }

        while(i < spinnerAdapter.getCount()) {
            if(TextUtils.equals(((EnumOption)spinnerAdapter.getItem(i)).value, value)) {
                break;
            }

            ++i;
        }

        // Hodnota v seznamu není - vybere se první položka
        if(i >= spinnerAdapter.getCount()) {
            i = 0;
        }

        // Passing false selects without animation.
        spinner.setSelection(i, false);
        spinner.post(() -> spinner.setOnItemSelectedListener(this));
	}

	/**
	 * Called by the spinner's click before its list opens: the editor takes the focus.
	 */
	public final void popUp() {
		focusEditor(false);
	}

	@Override
	public Spinner getEditorView() {
		return spinner;
	}
}
