/*
 * Reacts to focus changes on one of three editor views, chosen by kind: a number picker, a numeric
 * filter editor, or an EditorView whose handling is delegated. The layout is cast to the type its
 * kind expects, so the kind and the view passed to the constructor must match or a
 * ClassCastException follows.
 */
package app.ui2;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.gui.NumberPickerEditor;

import app.filter2.NumericFilterEditor;
import app.filter2.EditorView;
import app.form2.HideKeyboardRunnable;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;
    public final FrameLayout layout;

    public FocusChangeListener(FrameLayout frameLayout, int kind) {
        this.kind = kind;
        this.layout = frameLayout;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        FrameLayout frameLayout = this.layout;
        switch (this.kind) {
            case 0:
                NumberPickerEditor numberPickerEditor = (NumberPickerEditor) frameLayout;
                // Losing focus rewrites the field from currentValue, dropping any partial or
                // invalid text the user left; gaining focus does nothing here.
                if (!hasFocus) {
                    numberPickerEditor.editText.setText(String.valueOf(numberPickerEditor.currentValue));
                    return;
                }
                int defaultValue = NumberPickerEditor.DEFAULT_VALUE;
                numberPickerEditor.getClass();
                return;
            case 1:
                NumericFilterEditor numericFilterEditor = (NumericFilterEditor) frameLayout;
                numericFilterEditor.getClass();
                // Gravity 3 is left and 5 is right in Android's Gravity constants, so the text is
                // left-aligned while focused and right-aligned otherwise.
                numericFilterEditor.editText.setGravity(hasFocus ? 3 : 5);
                if (hasFocus && HeliosMobile.hasMenuKey()) {
                    InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService("input_method");
                    if (inputMethodManager != null) {
                        // Posting defers the runnable to the view's message queue, so it runs
                        // after this focus callback returns; without an input method manager
                        // nothing is posted.
                        numericFilterEditor.post(new HideKeyboardRunnable(inputMethodManager, view, 1));
                        return;
                    }
                    return;
                }
                return;
            default:
                EditorView.handleFocusChange((EditorView) frameLayout, hasFocus);
                return;
        }
    }
}
