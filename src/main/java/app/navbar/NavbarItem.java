/*
 * Immutable description of a tab, whose subclasses each supply the layout resource used to draw
 * it.
 */
package app.navbar;

/**
 * One tab of a tab bar: its label, the id reported when it is chosen, and its icon (0 for none).
 */
public abstract class NavbarItem {
    public final String label;
    public final int id;
    public final int iconId;

    public NavbarItem(String label, int id, int iconId) {
        this.label = label;
        this.id = id;
        this.iconId = iconId;
    }

    public abstract int getLayoutResId();
}
