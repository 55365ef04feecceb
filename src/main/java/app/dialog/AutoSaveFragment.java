package app.dialog;

public abstract class AutoSaveFragment extends BaseDialogFragment {
    public boolean pendingSave;

    @Override
    public final void c0() {
        // A save requested before the resumed state is carried out here.
        if (this.pendingSave) {
            z0(false, false);
        }
        S = true;
    }

    @Override
    public final void y0() {
        // The flag is set even when acting now, so c0 repeats the call.
        this.pendingSave = true;
        // 7 is the resumed fragment state
        if (this.n >= 7) {
            z0(false, false);
        }
    }
}
