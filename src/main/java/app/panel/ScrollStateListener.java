/*
 * Single-method callback fired when a sliding panel comes to rest on a page.
 */
package app.panel;

/**
 * Told when a sliding panel settles on a page: 0 the menu, 1 the content, 2 the secondary menu.
 */
public interface ScrollStateListener {
    void onPanelStateChanged(int panelState);
}
