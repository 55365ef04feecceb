/*
 * Dismisses the dialog once y0 sets the pending flag: at once if resumed, otherwise on the next
 * onResume, before the superclass runs.
 */
package app.dialog;

public abstract class AutoSaveFragment extends BaseDialogFragment {
    public boolean pendingSave;

    @Override
    public final void onResume() {
        if (this.pendingSave) {
            dismiss();
        }
        super.onResume();
    }

    public final void y0() {
        this.pendingSave = true;
                if (isResumed()) {
            dismiss();
        }
    }
}
