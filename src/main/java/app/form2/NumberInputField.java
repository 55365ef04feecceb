/*
 * Text editor for a numeric record column that holds a double or an integer, as decimalAllowed
 * chooses. Typed text goes through storeValue, which parses it with the app locale and writes the
 * record; refresh does the reverse when focus is lost, formatting the stored value with the
 * configured display format. Both paths call validateRange, which passes setValidationError a
 * message, or null when the value lies within the optional minimum and maximum.
 */
package app.form2;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.datastore.Record;

import app.init.ParcelHelper;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import keylisten.DecimalKeyListener;

public final class NumberInputField extends BaseTextEditor {
    public final boolean decimalAllowed;
    public final NumberFormat numberFormat;
    /**
     * Parsing uses the locale's standard number format, while numberFormat serves display and
     * messages; this and the separator are read once when the field is built.
     */
    public final NumberFormat parseFormat = getParseFormat();
    public final String thousandsSeparator = getThousandsSeparator();
    public final Double maxValue;
    public final Double minValue;

    public NumberInputField(Context context, Record record, FormField formField, boolean decimalAllowed, String format, Double minValue, Double maxValue) {
        super(context, record, formField, 2131493042);
        this.decimalAllowed = decimalAllowed;
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.numberFormat = ParcelHelper.createNumberFormat(format);
        TextView textView = this.editText;
        // Decimal input gets a key listener built for the app locale; integer input only sets a
        // fixed input type.
        if (decimalAllowed) {
            Locale appLocale = HeliosMobile.getAppLocale();
            textView.setKeyListener(new DecimalKeyListener(appLocale));
        } else {
            textView.setInputType(4098);
        }
    }

    public static NumberFormat getParseFormat() {
        return NumberFormat.getNumberInstance(HeliosMobile.getAppLocale());
    }

    public static String getThousandsSeparator() {
        return String.valueOf(new DecimalFormatSymbols(HeliosMobile.getAppLocale()).getGroupingSeparator());
    }

    private void setValueDouble(double value) {
        // Stored first and checked afterwards, so an out-of-range value stays in the record and is
        // flagged rather than rejected.
        this.formModel.setDouble(value, this.columnName);
        validateRange(value);
    }

    private void setValueInteger(int value) {
        this.formModel.setInteger(Integer.valueOf(value), this.columnName);
        validateRange(value);
    }

    @Override
    public final boolean hasValidationError() {
        // True whenever a bound exists and the column is among the record's invalid names. The
        // value itself is not rechecked here.
        return (this.minValue != null || this.maxValue != null) && this.formModel.invalidNames.contains(this.columnName);
    }

    @Override
    public final boolean focusEditor(boolean showKeyboard) {
        // On devices with a menu key the keyboard is never requested when focusing.
        return super.focusEditor(showKeyboard && !HeliosMobile.hasMenuKey());
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            if (HeliosMobile.hasMenuKey()) {
                InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    // Posted so the hiding runs after this focus callback returns.
                    post(new HideKeyboardRunnable(inputMethodManager, view, 0));
                }
            }
        } else {
            // Losing focus rewrites the text from the record, replacing what was typed with its
            // formatted value.
            refresh();
        }
        super.onFocusChange(view, hasFocus);
    }

    @Override
    public final void refresh() {
        String format = null;
        boolean decimal = this.decimalAllowed;
        String column = this.columnName;
        Record record = this.formModel;
        Double value;
        if (decimal) {
            value = record.getDouble(column);
            if (value != null) {
                format = this.numberFormat.format(value);
            }
        } else {
            Integer integer = record.getInteger(column);
            if (integer != null) {
                value = integer.doubleValue();
                format = integer.toString();
            } else {
                value = null;
            }
        }
        // Null text clears the field when the column is empty; the range is checked only when a
        // value exists.
        this.editText.setText(format);
        if (value != null) {
            validateRange(value.doubleValue());
        }
        updateBackground();
    }

    public final void validateRange(double value) {
        String message;
        Double max = this.maxValue;
        Double min = this.minValue;
        // Bounds are inclusive with 1e-5 slack: with minimum 10, 9.99999 passes and 9.9999 fails;
        // a null bound is skipped.
        if ((min == null || value >= min.doubleValue() - 1.0E-5d) && (max == null || value <= max.doubleValue() + 1.0E-5d)) {
            message = null;
        } else {
            NumberFormat numberFormat = this.numberFormat;
            // One message for each single bound and a third that names both.
            if (min == null || max == null) {
                Resources resources = getResources();
                message = min != null ? resources.getString(2131755648, numberFormat.format(min)) : resources.getString(2131755647, numberFormat.format(max));
            } else {
                message = getResources().getString(2131755649, numberFormat.format(min), numberFormat.format(max));
            }
        }
        setValidationError(message);
    }

    @Override
    public final void storeValue(String text) {
        boolean isEmpty = TextUtils.isEmpty(text);
        boolean decimal = this.decimalAllowed;
        // Empty text or a lone minus sign, as while a negative number is being typed, stores null
        // instead of failing to parse.
        if (isEmpty || text.equals("-")) {
            Record record = this.formModel;
            String column = this.columnName;
            if (decimal) {
                record.setDoubleValue(column, null);
                return;
            } else {
                record.setInteger(null, column);
                return;
            }
        }
        TextView textView = this.editText;
        try {
            if (decimal) {
                // The grouping separator is removed before parsing: where it is a comma, "1,234.5"
                // becomes "1234.5".
                setValueDouble(this.parseFormat.parse(text.replace(this.thousandsSeparator, "")).doubleValue());
            } else {
                setValueInteger(Integer.parseInt(text));
            }
        } catch (Exception e) {
            textView.setError(getContext().getString(2131755425));
        }
        updateBackground();
    }
}
