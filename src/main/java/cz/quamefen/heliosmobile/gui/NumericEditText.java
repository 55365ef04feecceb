/*
 * An EditText that holds a Number in currentValue and rewrites its text from that value when focus
 * leaves. When the grouping attribute is set it takes decimal input through a key listener built
 * with the app locale and shows the value through format, either the pattern given by attribute 1
 * or the shared NUMBER_FORMAT; otherwise it uses a fixed input type and shows only the integer
 * part. A TextChangeWatcher is attached to the typed text, setValueInternal stores a value and
 * notifies changeListener only when it differs, and setValue stores and displays a value without
 * notifying.
 */
package cz.quamefen.heliosmobile.gui;

import keylisten.DecimalKeyListener;

import cz.quamefen.heliosmobile.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

import kotlin.jvm.internal.Intrinsics;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui2.TextChangeWatcher;
import app.ui2.ClickAction;

import app.dialog.DeferredAction;

public class NumericEditText extends AppCompatEditText {
    public static final NumberFormat NUMBER_FORMAT = NumberFormat.getNumberInstance();
    /**
     * Computed once when the class loads; HeliosMobile.instance.getClass() throws
     * NullPointerException if the application instance is not set by then.
     */
    public static final String GROUPING_SEPARATOR;

    static {
        HeliosMobile.instance.getClass();
        GROUPING_SEPARATOR = String.valueOf(new DecimalFormatSymbols(HeliosMobile.getAppLocale()).getGroupingSeparator());
    }

    public final NumberFormat format;
    public final boolean groupingEnabled;
    public Number currentValue;
    public ClickAction changeListener;

    public NumericEditText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // The try/finally recycles the TypedArray even when DecimalFormat rejects the pattern and
        // throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NumericEditText, 0, 0);
        try {
            this.groupingEnabled = a.getBoolean(0, false);
            String pattern = a.getString(1);
            if (TextUtils.isEmpty(pattern)) {
                this.format = NUMBER_FORMAT;
            } else {
                this.format = new DecimalFormat(pattern);
            }
        } finally {
            a.recycle();
        }

        if (this.groupingEnabled) {
            HeliosMobile.instance.getClass();
            setKeyListener(new DecimalKeyListener(HeliosMobile.getAppLocale()));
        } else {
            setInputType(4098);
        }
        addTextChangedListener(new TextChangeWatcher(1, this));
    }

    public final void updateText() {
        String text;
        // With grouping on, the value is formatted as a whole, fraction included; a null value
        // clears the field.
        if ( this.groupingEnabled ) {
            if ( this.currentValue != null )
                text = this.format.format(this.currentValue);
            else
                text = null;
            setText(text);
            return;
        }
        // Without grouping only the integer part is shown, truncated toward zero, so 12.7 shows as
        // "12" and -3.9 as "-3".
        if ( this.currentValue != null )
            text = String.valueOf(this.currentValue.intValue());
        else
            text = null;
        setText(text);
    }

    @Override
    public final void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // On focus loss the text is rewritten from currentValue, so what is shown always matches
        // the stored value.
        if (!focused) {
            updateText();
        } else if (HeliosMobile.hasMenuKey()) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService("input_method");
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    public void setChangeListener(ClickAction click) {
        this.changeListener = click;
    }

    /**
     * The listener is told only when Intrinsics.areEqual reports a difference. The listener
     * must be a DeferredAction, or the cast throws.
     */
    public void setValueInternal(Number newValue) {
        boolean changed;

        // areEqual is a null-aware equals, and Number subclasses compare by type as well as value,
        // so replacing Integer 1 with Long 1 counts as a change.
        if (Intrinsics.areEqual(this.currentValue, newValue)) {
            changed = false;
        } else {
            changed = true;
        }

        this.currentValue = newValue;

        if (changed && this.changeListener != null) {
            DeferredAction owner = (DeferredAction) this.changeListener;
            owner.run();
        }
    }

    public Number getValue() {
        return this.currentValue;
    }

    public void setValue(Number number) {
        // Unlike setValueInternal, this never runs changeListener.
        this.currentValue = number;
        updateText();
    }
}
