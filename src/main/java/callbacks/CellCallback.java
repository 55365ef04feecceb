package callbacks;

import android.content.Intent;
import android.view.View;

import cz.quamefen.heliosmobile.gui.activities.InitManagementActivity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Long tap on the initialization list of the login form: opens the management of the
 * initializations (kind 1). The list is reloaded when that activity reports a change.
 */
public final class CellCallback implements View.OnLongClickListener {
    public final Object target;
    public final int kind;

    public CellCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        UserLoginFragment fragment = (UserLoginFragment) target;
        if (fragment.mLoading || fragment.getActivity() == null) return false;
        fragment.startActivityForResult(new Intent(fragment.getActivity(), InitManagementActivity.class), 1);
        return true;
    }
}
