package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import app.activity.BaseActivity;

/**
 * Shows a BaseDialogFragment under a fixed tag, with caller and request ids so the result can be
 * routed back.
 */
public abstract class FragmentLauncher {
    public final BaseActivity activity;
    public final androidx.fragment.app.s_2 targetFragment;
    public final String tag;
    public boolean resultToActivity;
    public String folderTitle;
    public String title;

    public FragmentLauncher(Context context, androidx.fragment.app.s_2 targetFragment, String tag, String title) {
        try {
            // Only one ContextWrapper level is unwrapped. If that is still not a BaseActivity, the
            // cast below throws.
            if (!(context instanceof BaseActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
        } catch (ClassCastException ignored) {
        }
        this.activity = (BaseActivity) context;
        this.targetFragment = targetFragment;
        this.tag = tag;
        this.title = title;
    }

    public abstract BaseDialogFragment createFragment();

    public abstract boolean fillArguments(Bundle args, int callerId, int requestId);

    public void showFragment(int callerId, int requestId) {
        if (!canShow(callerId, requestId)) {
            return;
        }

        var fm = this.activity.F();
        var tagName = this.tag;
        var tx = (androidx.fragment.app.a_2) null;

        // Only continues when fm exists and neither fm.G nor fm.N() holds. Otherwise tx stays null
        // and nothing is shown.
        if (fm != null && !fm.G && !fm.N()) {
            tx = new androidx.fragment.app.a_2(fm);
            var existingFragment = fm.D(tagName);
            // A fragment under the same tag with the same TITLE is kept and nothing new is shown.
            // A differing or non-BaseDialogFragment one is passed to tx.h first.
            if (existingFragment != null) {
                try {
                    var dialog = (BaseDialogFragment) existingFragment;
                    if (dialog.getStringArg("TITLE", "??").equals(title)) {
                        tx = null;
                    } else {
                        tx.h(existingFragment);
                    }
                } catch (ClassCastException cce) {
                    tx.h(existingFragment);
                }
            }

            if (tx != null) {
                if (!tx.h) {
                    throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
                }
                tx.g = true;
                tx.i = null;
            }
        }

        if (tx == null) {
            return;
        }

        var arguments = new Bundle();
        arguments.putInt("CALLER_ID", callerId);
        arguments.putInt("REQUEST_ID", requestId);
        arguments.putString("TITLE", this.title);
        arguments.putString("FOLDER_TITLE", this.folderTitle);
        arguments.putBoolean("RESULT_TO_ACTIVITY", this.resultToActivity);
        // Subclasses can veto showing by returning false after the common arguments are filled.
        if (!fillArguments(arguments, callerId, requestId)) {
            return;
        }

        var fragment = createFragment();
        fragment.q0(arguments);
        fragment.u0(this.targetFragment);
        fragment.x0 = false;
        fragment.y0 = true;
        tx.f(0, fragment, tagName, 1);
        fragment.w0 = false;
        fragment.s0 = tx.d(false);
    }

    /**
     * Override to refuse showing before any fragment-manager work happens.
     */
    public boolean canShow(int callerId, int requestId) {
        return true;
    }
}
