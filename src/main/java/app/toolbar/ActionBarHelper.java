/*
 * Picks the bar that shows the activity's options menu and copies the menu into it each time the
 * menu is prepared. The constructor finds the views and listens for clicks. prepareMenu must run
 * after every menu preparation so the copies match the real menu. A click on a copy is passed back
 * by id to the stored menu, so the activity handles it as an ordinary menu selection.
 */
package app.toolbar;

import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import app.settings.AppSettings;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.SplitToolbar;

/**
 * The title bar of an activity. The options menu is shown in the layout's own toolbar, or at the
 * bottom in its split toolbar where the layout has one; a layout with neither keeps the window's
 * action bar, which shows the menu itself. The items show icons, texts or both as the user's
 * toolbar mode says.
 */
public final class ActionBarHelper implements Toolbar.OnMenuItemClickListener {
    /** The layout's toolbar, else the window's action bar. */
    public final Toolbar toolbar;
    /** The bottom toolbar of the layout; null where the layout has none. */
    public final SplitToolbar splitToolbar;
    /** The toolbar that holds copies of the menu's items; null where the window's bar shows the menu. */
    public final Toolbar menuBar;
    /** The options menu last prepared: a click on a copy performs its item. */
    public Menu menu;

    public ActionBarHelper(AppCompatActivity activity) {
        Toolbar own = activity.findViewById(R.id.toolbar);
        splitToolbar = activity.findViewById(R.id.split_toolbar);
        // The window's action bar is found by its appcompat id, so toolbar can be null when
        // neither bar exists.
        toolbar = own != null ? own : activity.findViewById(androidx.appcompat.R.id.action_bar);
        // A split toolbar takes the menu even when the layout also has its own toolbar.
        menuBar = splitToolbar != null ? splitToolbar : own;
        ActionBar windowBar = activity.getSupportActionBar();
        // The layout's own title bar takes the place of the window's.
        if (own != null && windowBar != null) {
            windowBar.hide();
        }
        // Without a copy bar, clicks reach the activity through the window's bar, so no listener
        // is set.
        if (menuBar != null) {
            menuBar.setOnMenuItemClickListener(this);
        }
    }

    /** Called from the activity's onPreparePanel with the prepared options menu. */
    public void prepareMenu(Menu menu) {
        // Stored so that onMenuItemClick can perform the real item behind a copy.
        this.menu = menu;
        ToolbarMode mode = AppSettings.getToolbarMode();
        // No copy bar, so the items get their placement and icon set directly.
        if (menuBar == null) {
            for (int i = 0; i < menu.size(); i++) {
                showItem(menu.getItem(i), menu.getItem(i), mode);
            }
            return;
        }
        Menu shown = menuBar.getMenu();
        // The copies are rebuilt on every prepare, because otherwise items would pile up.
        shown.clear();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            MenuItem copy;
            if (item.hasSubMenu()) {
                // A sub-menu is copied one level deep. Its children keep their title and their
                // states, but not their icons.
                SubMenu subMenu = shown.addSubMenu(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
                for (int j = 0; j < item.getSubMenu().size(); j++) {
                    MenuItem child = item.getSubMenu().getItem(j);
                    subMenu.add(child.getGroupId(), child.getItemId(), child.getOrder(), child.getTitle())
                            .setEnabled(child.isEnabled()).setVisible(child.isVisible())
                            .setCheckable(child.isCheckable()).setChecked(child.isChecked());
                }
                // The copy that gets the flags and placement is the sub-menu's own item in the
                // bar.
                copy = subMenu.getItem();
            } else {
                copy = shown.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
            }
            // Enabled, visible, checkable and checked are copied, so prepare-time changes to the
            // real item show in the bar.
            copy.setEnabled(item.isEnabled()).setVisible(item.isVisible())
                    .setCheckable(item.isCheckable()).setChecked(item.isChecked());
            showItem(item, copy, mode);
        }
    }

    /** Gives target the place of item in the bar (always, if room or overflow) and the mode's icon and text. */
    private static void showItem(MenuItem item, MenuItem target, ToolbarMode mode) {
        int place = MenuItem.SHOW_AS_ACTION_IF_ROOM;
        // Only a MenuItemImpl shows the placement it was inflated with. Any other item falls back
        // to if-room.
        if (item instanceof MenuItemImpl) {
            MenuItemImpl impl = (MenuItemImpl) item;
            place = impl.requiresActionButton() ? MenuItem.SHOW_AS_ACTION_ALWAYS
                    : impl.requiresOverflow() ? MenuItem.SHOW_AS_ACTION_NEVER : MenuItem.SHOW_AS_ACTION_IF_ROOM;
        }
        // For example, mode TEXT and an item that always shows give ALWAYS | WITH_TEXT with no
        // icon.
        target.setShowAsAction(mode == ToolbarMode.ICONS ? place : place | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        target.setIcon(mode == ToolbarMode.TEXT ? null : item.getIcon());
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The activity's menu finds the item, in its sub-menus too, and hands it to the activity.
        return menu != null && menu.performIdentifierAction(item.getItemId(), 0);
    }
}
