/*
 * Shows a BaseDialogFragment under a fixed tag on the activity's fragment manager, passing caller
 * and request ids, title, folder title and result routing as arguments. Subclasses supply the
 * fragment through createFragment and extra arguments through fillArguments, and can veto through
 * canShow. showFragment checks canShow, opens a transaction, fills arguments, and only then
 * creates the fragment and shows it with the launcher's target fragment.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import app.activity.BaseActivity;

public abstract class FragmentLauncher {
    public final BaseActivity activity;
    public final androidx.fragment.app.Fragment targetFragment;
    public final String tag;
    public boolean resultToActivity;
    public String folderTitle;
    public String title;

    public FragmentLauncher(Context context, androidx.fragment.app.Fragment targetFragment, String tag, String title) {
        // A context that is not a BaseActivity is unwrapped one level. A non-ContextWrapper is
        // kept as is, and the cast below throws if the result still is not a BaseActivity.
        try {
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
        // A subclass veto stops everything before the fragment manager is touched.
        if (!canShow(callerId, requestId)) {
            return;
        }

        var fm = this.activity.getSupportFragmentManager();
        var tagName = this.tag;
        var tx = (androidx.fragment.app.FragmentTransaction) null;

        // Only continues when fm exists, is not destroyed and has not saved its state. Otherwise
        // tx stays null and nothing is shown.
        if (fm != null && !fm.isDestroyed() && !fm.isStateSaved()) {
            tx = fm.beginTransaction();
            var existingFragment = fm.findFragmentByTag(tagName);
            // A fragment under the same tag with the same TITLE is kept and nothing new is shown.
            // A differing or non-BaseDialogFragment one is removed first.
            if (existingFragment != null) {
                try {
                    var dialog = (BaseDialogFragment) existingFragment;
                    if (dialog.getStringArg("TITLE", "??").equals(title)) {
                        tx = null;
                    } else {
                        tx.remove(existingFragment);
                    }
                } catch (ClassCastException cce) {
                    tx.remove(existingFragment);
                }
            }

            if (tx != null) {
                // The dialog goes onto the back stack, so the back key pops it.
                tx.addToBackStack(null);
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
        // If fillArguments returns false, the opened transaction is abandoned uncommitted and
        // nothing is shown.
        if (!fillArguments(arguments, callerId, requestId)) {
            return;
        }

        var fragment = createFragment();
        fragment.setArguments(arguments);
        // sendResult replies to this target fragment unless RESULT_TO_ACTIVITY was set.
        fragment.setTargetFragment(this.targetFragment, 0);
        fragment.show(tx, tagName);
    }

    public boolean canShow(int callerId, int requestId) {
        // The default allows every show.
        return true;
    }
}
