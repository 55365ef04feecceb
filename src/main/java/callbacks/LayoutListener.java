package callbacks;

import android.view.ViewTreeObserver;
import android.widget.EditText;

import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Layout of the login form (kind 1): keeps the password text clear of the icon laid over the
 * end of the password field.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;

    public LayoutListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onGlobalLayout() {
        UserLoginFragment fragment = (UserLoginFragment) target;
        EditText password = fragment.mPasswordEdit;
        if (password == null || fragment.mShowPassword == null) return;
        int end = fragment.mShowPassword.getWidth();
        if (password.getPaddingRight() != end) {
            password.setPadding(password.getPaddingLeft(), password.getPaddingTop(), end, password.getPaddingBottom());
        }
    }
}
