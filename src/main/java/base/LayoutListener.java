/*
 * One global-layout listener class for three owners: kind picks the branch, and owner is cast to
 * the type that branch needs. Kind 8 also loads a location field's static map once its map view
 * has been laid out.
 */
package base;

import android.view.ViewTreeObserver;
import android.widget.EditText;

import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;

/**
 * Global-layout listener whose action depends on kind. Kind 0 fits the title bar of the home
 * screen to its new size; kind 1 keeps the password of the login form clear of the icon laid over
 * the end of the password field.
 */
public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object owner;

    public LayoutListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Any other kind does nothing.
        switch (kind) {
            case 0:
                ((HomeActivity) owner).updateTitleBarPadding();
                break;
            case 1: {
                UserLoginFragment fragment = (UserLoginFragment) owner;
                EditText password = fragment.mPasswordEdit;
                // Runs on every layout, possibly before these views are set; nothing is done then.
                if (password == null || fragment.mShowPassword == null) return;
                int end = fragment.mShowPassword.getWidth();
                // setPadding causes another layout pass, which calls this listener again;
                // comparing first keeps that from repeating without end.
                if (password.getPaddingRight() != end) {
                    password.setPadding(password.getPaddingLeft(), password.getPaddingTop(), end, password.getPaddingBottom());
                }
                break;
            }
            case 8: {
                app.form2.LocationFieldView field = (app.form2.LocationFieldView) owner;
                // The listener removes itself first, so the map loads only once and not on every
                // later layout.
                field.mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                field.loadStaticMap();
                break;
            }
        }
    }
}
