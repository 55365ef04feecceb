/*
 * One listener class serves two screens: kind picks the branch, and owner is cast to the type that
 * branch needs, so kind and owner have to match. The return value tells Android whether the long
 * tap was consumed.
 */
package base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cz.quamefen.heliosmobile.gui.activities.InitManagementActivity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Long-tap listener whose action depends on kind. Kind 0 (title bar buttons of the home screen)
 * names the pressed button; kind 1 (initialization list of the login form) opens the management
 * of the initializations, whose answer reloads the list.
 */
public final class CellCallback implements View.OnLongClickListener {
    public final Object owner;
    public final int kind;

    public CellCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (kind) {
            case 0: {
                CharSequence description = v.getContentDescription();
                // Without a description nothing is shown, and returning false lets the long tap go
                // on to other handling.
                if (TextUtils.isEmpty(description)) return false;
                Toast.makeText(v.getContext(), description, Toast.LENGTH_SHORT).show();
                return true;
            }
            case 1: {
                UserLoginFragment fragment = (UserLoginFragment) owner;
                // While the form is loading or has no activity, nothing is started and the tap is
                // not consumed.
                if (fragment.mLoading || fragment.getActivity() == null) return false;
                // The answer comes back to the fragment under request code 1.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), InitManagementActivity.class), 1);
                return true;
            }
            default:
                return false;
        }
    }
}
