/*
 * Hides the soft keyboard for the view's window whenever the view loses focus; gaining focus does
 * nothing, and a missing input method service is skipped.
 */
package grid;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The filter row hides the soft keyboard when the focus leaves it.
 */
public final class FilterFocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
}
