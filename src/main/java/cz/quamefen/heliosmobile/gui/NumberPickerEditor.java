/*
 * An integer input made of an EditText between increment and decrement buttons, optionally bounded
 * by nullable minValue and maxValue. Values pass through setValueInternal, which clamps them,
 * writes corrected text back while ignoreTextChange is set, and runs changeListener only on a real
 * change. updateButtons then enables each button only while the value can still move that way and
 * the view is enabled. Value and bounds survive recreation in a Bundle that wraps the superclass
 * state.
 */
package cz.quamefen.heliosmobile.gui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import cz.quamefen.heliosmobile.R;

import app.ui2.NumberPickerClickListener;
import app.ui2.FocusChangeListener;
import app.ui2.TextChangeWatcher;
import app.ui2.ValueAction;

public class NumberPickerEditor extends FrameLayout {

    public static final int DEFAULT_VALUE;

    public final Button incrementButton;
    public final Button decrementButton;
    public final EditText editText;
    public ValueAction changeListener;
    /**
     * True only while setTextNoChange writes to editText, which marks that text change as coming
     * from code rather than from typing.
     */
    public boolean ignoreTextChange;
    public int currentValue;
    /**
     * A null bound leaves that side unlimited.
     */
    public Integer maxValue;
    public Integer minValue;

    static {
        DEFAULT_VALUE = 0;
    }

    public NumberPickerEditor(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        inflate(context, R.layout.wgt_numpicker, this);

        this.incrementButton = findViewById(R.id.np_increm);
        this.incrementButton.setOnClickListener(new NumberPickerClickListener(this, 0));

        this.decrementButton = findViewById(R.id.np_decrem);
        this.decrementButton.setOnClickListener(new NumberPickerClickListener(this, 1));

        this.editText = findViewById(R.id.np_edit);
        this.editText.addTextChangedListener(new TextChangeWatcher(0, this));
        this.editText.setOnFocusChangeListener(new FocusChangeListener(this, 0));
    }

    /**
     * Static access to the private setValueInternal; unlike setValue it does not rewrite the text
     * unless clamping changed the value, and does not refresh the buttons.
     */
    public static void applyValue(NumberPickerEditor picker, int newValue) {
        picker.setValueInternal(newValue);
    }

    public final void updateButtons() {
        boolean enabled = isEnabled();
        // With minValue 0, a value of 0 disables decrement and a value of 1 enables it; a disabled
        // view disables both buttons.
        this.decrementButton.setEnabled(enabled && (minValue == null || this.currentValue > this.minValue));
        this.incrementButton.setEnabled(enabled && (maxValue == null || this.currentValue < this.maxValue));
    }

    public void setChangeListener(ValueAction listener) {
        this.changeListener = listener;
    }

    private void setTextNoChange(String text) {
        this.ignoreTextChange = true;
        this.editText.setText(text);
        this.ignoreTextChange = false;
    }

    private void setValueInternal(int val) {
        // Clamping example: with bounds 1 and 10, 15 becomes 10 and the text is rewritten to "10";
        // if the value was already 10, changed is false and the listener does not run.
        int newVal = this.minValue != null ? Math.max(this.minValue, val) : val;
        newVal = this.maxValue != null ? Math.min(newVal, this.maxValue) : newVal;
        if (val != newVal) {
            setTextNoChange(String.valueOf(newVal));
        }
        boolean changed = this.currentValue != newVal;
        this.currentValue = newVal;
        if (changed && this.changeListener != null) {
            this.changeListener.run();
        }
    }

    public int getValue() {
        return this.currentValue;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // A bound absent from the bundle comes back as null, matching onSaveInstanceState,
            // which writes each bound only when it is set.
            this.currentValue = bundle.getInt("BUNDLE_VALUE");
            this.minValue = bundle.containsKey("BUNDLE_MIN") ? bundle.getInt("BUNDLE_MIN") : null;
            this.maxValue = bundle.containsKey("BUNDLE_MAX") ? bundle.getInt("BUNDLE_MAX") : null;
            super.onRestoreInstanceState(bundle.getParcelable("BUNDLE_INSTANCE_STATE"));
            // The restored text is written without marking a change, and changeListener is not run
            // on restore.
            setTextNoChange(String.valueOf(this.currentValue));
            updateButtons();
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_INSTANCE_STATE", super.onSaveInstanceState());

        bundle.putInt("BUNDLE_VALUE", this.currentValue);

        if (this.minValue != null) {
            bundle.putInt("BUNDLE_MIN", this.minValue);
        }
        if (this.maxValue != null) {
            bundle.putInt("BUNDLE_MAX", this.maxValue);
        }

        return bundle;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Enabling is passed to the edit text, and the buttons are recomputed because
        // updateButtons reads isEnabled.
        super.setEnabled(enabled);
        this.editText.setEnabled(enabled);
        updateButtons();
    }

    public void setMax(Integer max) {
        // The current value is set again so that it is clamped into the new bound.
        this.maxValue = max;
        setValue(this.currentValue);
    }

    public void setMin(Integer min) {
        this.minValue = min;
        setValue(this.currentValue);
    }

    public void setValue(int newValue) {
        setValueInternal(newValue);
        this.editText.setText(String.valueOf(newValue));
        updateButtons();
    }


}
