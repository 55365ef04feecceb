/*
 * Base for form editors built on EditorFrameLayout. It holds the record and column name and reads
 * three background resources from the Editor style. It chooses the frame background from focus,
 * required state, emptiness and validation state. Focus changes on the inner editor view come back
 * to onFocusChange, which repaints when focus display is on. Subclasses supply isValueEmpty and
 * override capability flags such as isTextInput, usesSoftKeyboard and supportsFocusHandling.
 */
package app.form2;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import app.barcode.FocusRunnable;
import app.datastore.Record;
import app.printer.TaskRunner;
import app.ui2.EditorFrameLayout;
import app.settings.AppSettings;
import cz.quamefen.heliosmobile.R;

/**
 * Base Editor pro standardní komponenty v Android.
 */
public abstract class EditorFieldBase extends EditorFrameLayout implements View.OnFocusChangeListener {
    /**
     * Style resources that are 0 when the attribute is missing; setBackgroundResource(0) clears
     * the background.
     */
    public final int focusedBackgroundRes;
    public final int requiredBackgroundRes;
    public final int normalBackgroundRes;
    /**
     * Set through setRequired, which repaints at once.
     */
    public boolean required;
    /**
     * A value of 0 or less means no width limit.
     */
    public int maxWidth;

    public final String columnName;
    public final Record formModel;

    public EditorFieldBase(Context context, Record formModel, String columnName, int layoutId) {
        super(context, layoutId);
        this.formModel = formModel;
        this.columnName = columnName;

        TypedArray typedArray = context.obtainStyledAttributes(R.styleable.Editor);
        normalBackgroundRes = typedArray.getResourceId(40, 0);
        requiredBackgroundRes = typedArray.getResourceId(41, 0);
        focusedBackgroundRes = typedArray.getResourceId(38, 0);
        typedArray.recycle();
    }

    @Override
    public final boolean isSkippable(int action) {
        // Read-only and invisible editors are skipped for any action, in addition to what the
        // frame itself skips.
        return super.isSkippable(action) || isReadOnlyAny() || invisible;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getEditorView().setSaveEnabled(false);
        // This editor becomes the view's only focus listener, replacing any listener set on it
        // earlier.
        getEditorView().setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (AppSettings.isDisplayFocus()) {
            updateBackground();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with maxWidth 300, a spec of 480 is measured at 300 with the same mode, and a
        // spec of 200 is left unchanged.
        if (maxWidth > 0) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            if (maxWidth < w) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean isTextInput() {
        return false;
    }

    public boolean isEditorFocused() {
        return getEditorView().isFocused();
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setRequired(boolean required) {
        this.required = required;
        updateBackground();
    }

    public boolean hasValidationError() {
        return false;
    }

    @Override
    public String toString() {
        return getClass().getName() + ":" + columnName;
    }

    public boolean supportsFocusHandling() {
        return false;
    }

    /** Whether the editor is typed into through the soft keyboard (text editors say so). */
    public boolean usesSoftKeyboard() {
        return false;
    }

    public boolean isValueAllowed(boolean readOnly) {
        return !readOnly;
    }

    public final void focusNext() {
        View editorView = getEditorView();
        View view = editorView.focusSearch(View.FOCUS_DOWN);
        // Does nothing when there is no focusable view below; otherwise the focus move is posted
        // to the editor view.
        if (view != null) {
            editorView.post(new FocusRunnable(view, 1));
        }
    }

    public final void updateBackground() {
        // Focus affects the background only while focus display is enabled.
        boolean focused = AppSettings.isDisplayFocus() && isEditorFocused();
        int newBackgroundRes = 0;

        // An error or an empty required field gives requiredBackgroundRes when focused and
        // normalBackgroundRes otherwise. A valid focused field gives focusedBackgroundRes, and a
        // valid unfocused field gets 0, which clears the background.
        if (hasValidationError() || required && isValueEmpty()) {
            newBackgroundRes = focused ? requiredBackgroundRes : normalBackgroundRes;
        } else if (focused) {
            newBackgroundRes = focusedBackgroundRes;
        }

        setBackgroundResource(newBackgroundRes);
    }

    public abstract boolean isValueEmpty();

    public boolean focusEditor(boolean scrollTo) {
        // The returned value is the focus request's own result; the scroll task follows after 500
        // ms, and only for editors that support focus handling.
        boolean focused = getEditorView().requestFocus();
        if (scrollTo && supportsFocusHandling()) {
            postDelayed(new TaskRunner(24, this), 500L);
        }
        return focused;
    }

}
