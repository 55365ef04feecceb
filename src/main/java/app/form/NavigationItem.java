/*
 * Navbar item that is inflated from the plain navbar item layout, the counterpart of the floating
 * one.
 */
package app.form;

import app.navbar.NavbarItem;
import cz.quamefen.heliosmobile.R;

public final class NavigationItem extends NavbarItem {

    public NavigationItem(String label, int icon, int type) {
        super(label, icon, type);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.gadget_navbar_item;
    }
}
