package compat;

import android.view.Menu;
import android.view.Window;

/**
 * Stand-in for appcompat's ToolbarActionBar menu state (private there): windowCallback builds
 * the panel menu that getMenu() returns.
 */
public class MenuDelegate {
    public final Window.Callback windowCallback;
    public final Menu menu;

    public MenuDelegate(Window.Callback windowCallback, Menu menu) {
        this.windowCallback = windowCallback;
        this.menu = menu;
    }

    public Menu getMenu() {
        return menu;
    }
}
