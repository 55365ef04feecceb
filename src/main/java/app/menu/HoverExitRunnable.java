/*
 * Runnable posted for a hover change in a cascading popup; when it runs it first closes the
 * next-level menu, if one was given, and only then asks the menu builder to open the hovered
 * item's submenu.
 */
package app.menu;

import android.view.MenuItem;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Hover work of a cascading popup: closes the menu shown after the hovered one (if any), then opens
 * the hovered item's submenu when it has one, without closing the popup.
 */
public final class HoverExitRunnable implements Runnable {
    public final Object owner;
    public final PopupEntry next;
    public final MenuItem item;
    public final MenuBuilder menu;
    public final int kind;

    public HoverExitRunnable(Object owner, PopupEntry next, MenuItem item, MenuBuilder menu, int kind) {
        this.owner = owner;
        this.next = next;
        this.item = item;
        this.menu = menu;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (next != null) {
            // false closes only that menu, not the whole menu chain.
            next.menu.close(false);
        }
        // 4 keeps the popup open while the submenu is shown.
        if (item.isEnabled() && item.hasSubMenu()) {
            menu.performItemAction(item, 4);
        }
    }
}
