/*
 * Text editor base that wraps an EditText, writes typed text to the model through updateValue and
 * storeValue, and switches between editable and read-only styling. While the field is attached and
 * focused it is registered on the default EventBus, so scan events are typed into it. On focus it
 * also adds a layout listener to the nearest enclosing ScrollView. The EventBus registration is
 * dropped on blur or detach, and the scroll listener is removed on blur. Validation errors are
 * shown on the EditText and mirrored into the record's invalidNames set.
 */
package app.form2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ScrollView;


import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.dialog.EditorActionHandler;
import app.settings.ViewKeyListener;
import app.ui2.TextChangeWatcher;
import app.settings.AppSettings;
import events.ScanEvent;
import app.datastore.Record;
import app.maps.ViewFinder;
import base.LayoutListener;

public abstract class BaseTextEditor extends BaseFormEditor {
    public final EditText editText;
    /**
     * Captured at construction so leaving read-only mode can restore the original background and
     * text colours.
     */
    public final Drawable defaultBackground;
    public final ColorStateList defaultTextColors;

    /**
     * Hold the key listener and input type removed in read-only mode, put back when editing is
     * allowed again.
     */
    public KeyListener savedKeyListener;
    public int savedInputType;
    /**
     * Focus changes touch the EventBus and the scroll listener only while this is true.
     */
    public boolean attached = false;
    /**
     * Last applied read-only state, starting false; repeated calls with the same state return
     * early.
     */
    public boolean readOnly2;

    public BaseTextEditor(Context context, Record formModel, FormField model, int layoutId) {
        super(context, formModel, model, layoutId);

        editText = (EditText) findViewById(2131296445);
        defaultBackground = editText.getBackground();
        defaultTextColors = editText.getTextColors();

        editText.setOnKeyListener(new ViewKeyListener(1, this));
        editText.setSelectAllOnFocus(AppSettings.isSelectAllOnFocus());
    }

    /**
     * Walks up the parent chain recursively and returns the first ScrollView, or null once the
     * chain runs out.
     */
    public static ScrollView findScrollView(View view) {
        if (view == null) {
            return null;
        } else if (view instanceof ScrollView) {
            return (ScrollView) view;
        } else {
            return findScrollView((View) view.getParent());
        }
    }

    /**
     * Plain-text path; subclasses may serialise the Editable differently before storing.
     */
    public void syncFromEditable(Editable s) {
        updateValue(s.toString());
    }

    public boolean isMultiLine() {
        return false;
    }

    @Override
    public final boolean isValueEmpty() {
        return TextUtils.isEmpty(editText.getText());
    }

    @Override
    public int getNextFocusDownId() {
        return getEditorView().getNextFocusDownId();
    }

    @Override
    public final boolean usesSoftKeyboard() {
        return true;
    }

    @Override
    public final boolean supportsFocusHandling() {
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // A view attached while it already has focus gets no focus-change callback, so it
        // registers here; isRegistered prevents a second registration.
        if (editText.hasFocus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!model.isHidden()) {
            TextChangeWatcher listener = new TextChangeWatcher(6, this);
            editText.addTextChangedListener(listener);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        // After detach the editor no longer receives scan events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (attached) {
            // Zaregistruj EventBus
            EventBus b = EventBus.getDefault();
            if (hasFocus) {
                b.register(this);
            } else {
                b.unregister(this);
            }
            // The enclosing ScrollView carries the layout listener only while this field has
            // focus.
            ScrollView sv = findScrollView(editText);
            if (sv != null) {
                LayoutListener listener = layoutListener;
                ViewTreeObserver vto = sv.getViewTreeObserver();
                if (!hasFocus) {
                    vto.removeGlobalOnLayoutListener(listener);
                } else {
                    vto.addOnGlobalLayoutListener(listener);
                }
            }
        }

        super.onFocusChange(v, hasFocus);
    }

    /**
     * A single instance, so the listener removed on blur is the same object that was added on
     * focus.
     */
    public final LayoutListener layoutListener = new LayoutListener(7, this);

    /**
     * Delivered on the main thread at top priority, so the focused editor sees a scan before other
     * subscribers and marks it handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public final void onScanEvent(ScanEvent e) {
        if (e.code != null) {
            // A single-line field inserts the code and moves focus to the next field; a multi-line
            // field inserts the code plus a line separator and keeps focus for further scans.
            if (!isMultiLine()) {
                ViewFinder.insertText(editText, e.code);
                focusNext();
            } else {
                ViewFinder.insertText(editText, new StringBuilder(e.code).append(System.getProperty("line.separator")).toString());
            }
        }
        // Marked handled even when the event carries no code.
        e.handled = true;
    }

    @Override
    public EditText getEditorView() {
        return editText;
    }

    @Override
    public void setNextFocusDownId(int id) {
        getEditorView().setNextFocusDownId(id);
    }

    @SuppressLint("NewApi")
    @Override
    public void setReadOnlyBody(boolean readOnly) {
        // The early return also keeps savedKeyListener from being overwritten by the null listener
        // that a second read-only call would capture.
        if (readOnly2 == readOnly) {
            // beze změny.
            return;
        }

        if (model.isHidden() && !readOnly) {
            return;
        }

        EditText editText = this.editText;

        if (readOnly) {
            savedKeyListener = editText.getKeyListener();
            savedInputType = editText.getInputType();
            editText.setKeyListener(null);
            // Read-only text stays selectable, so it can still be copied.
            editText.setTextIsSelectable(true);
            editText.setBackgroundResource(2131230994);
            editText.setTextColor(getResources().getColor(2131099711));
        } else {
            editText.setKeyListener(savedKeyListener);
            savedKeyListener = null;
            editText.setInputType(savedInputType);
            getEditorView().setBackground(defaultBackground);
            editText.setTextColor(defaultTextColors);
        }

        this.readOnly2 = readOnly;
        editText.setFocusable(!readOnly);
        getEditorView().getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(4, this));
    }

    @Override
    public final boolean isTextInput() {
        return true;
    }

    /**
     * Passing null clears both the EditText error and the column's entry in invalidNames.
     */
    public void setValidationError(String error) {
        editText.setError(error);

        HashSet<String> invalidNames = formModel.invalidNames;
        // invalidNames holds exactly the columns with a current validation error, and
        // hasValidationError reads it.
        if (error == null) {
            invalidNames.remove(columnName);
        } else {
            invalidNames.add(columnName);
        }
    }

    /**
     * Uloží novou hodnotu do modelu formuláře.
     *
     * @param value nová hodnota
     */
    public abstract void storeValue(String value);

    @Override
    public void setEditorNextFocusId(int nextFocusId) {
        super.setEditorNextFocusId(nextFocusId);

        // Only a field with no next focus id gets the editor action handler; fields with a next id
        // get none.
        if (nextFocusId != View.NO_ID) {
            return;
        }

        EditorActionHandler listener = new EditorActionHandler(3, this);
        editText.setOnEditorActionListener(listener);
    }

    /**
     * Nastaví hodnotu tak, aby editor nereagoval na vlastní změnu modelu.
     *
     * @param value nová hodnota
     */
    public final void updateValue(String value) {
        // The flag is set before and cleared after storeValue, so BaseFormEditor.onFieldChanged
        // ignores the change this write causes and does not reset the text being typed.
        setWritingValue(true);
        storeValue(value);
        setWritingValue(false);
    }
}
