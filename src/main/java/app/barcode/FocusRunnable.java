/*
 * Moves input focus to a view when run, typically after being posted to a view's queue. Action 0
 * skips down to the next field when the target editor is disabled, not visible or skippable, while
 * any other action focuses the target directly. Views that are not EditorFieldBase fall back to
 * plain requestFocus.
 */
package app.barcode;

import android.view.View;

import app.form2.EditorFieldBase;

public final class FocusRunnable implements Runnable {
    public final int action;
    public final View view;

    public FocusRunnable(View view, int action) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void run() {
        View view;
        switch (this.action) {
            case 0:
                view = this.view;

                try {
                    EditorFieldBase field = (EditorFieldBase) view;
                    // 0 is View.VISIBLE and 130 is View.FOCUS_DOWN, so the search looks for the
                    // next editor below this one.
                    if (!field.isEnabled() || field.getVisibility() != 0 || field.isSkippable(130)) {
                        field = (EditorFieldBase) field.focusSearchFromEditor(130);
                    }

                    // focusSearchFromEditor may find nothing, and then no focus change happens.
                    if (field != null) {
                        field.focusEditor(true);
                    }

                } catch (ClassCastException e) {
                    view.requestFocus();
                }

                return;
            default:
                view = this.view;

                try {
                    ((EditorFieldBase) view).focusEditor(true);
                } catch (ClassCastException e) {
                    view.requestFocus();
                }

        }
    }
}
