/*
 * Navbar item that is inflated from the floating navbar item layout instead of the plain one.
 */
package app.form;

import app.navbar.NavbarItem;
import cz.quamefen.heliosmobile.R;

public final class ActionItem extends NavbarItem {

    public ActionItem(String label, int icon, int type) {
        super(label, icon, type);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.gadget_navbar_item_float;
    }
}
