package app.dialog;

import android.view.View;

/**
 * Dismisses the dialog, then reports the constructor's mode unchanged as the result code.
 */
public final class DismissClickListener implements View.OnClickListener {
    public final ButtonDialogFragment dialog;
    public final int mode;

    public DismissClickListener(ButtonDialogFragment buttonDialogFragment, int i) {
        this.dialog = buttonDialogFragment;
        this.mode = i;
    }

    @Override
    public final void onClick(View view) {
        ButtonDialogFragment buttonDialogFragment = this.dialog;
        buttonDialogFragment.dismiss();
        buttonDialogFragment.finishWithResult(this.mode);
    }
}
