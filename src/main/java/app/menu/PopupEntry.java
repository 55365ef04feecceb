/*
 * Wraps the MenuBuilder of one menu level so HoverExitRunnable can close it.
 */
package app.menu;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * One shown menu of a cascading popup.
 */
public final class PopupEntry {
    public final MenuBuilder menu;

    public PopupEntry(MenuBuilder menu) {
        this.menu = menu;
    }
}
