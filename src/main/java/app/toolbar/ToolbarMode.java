/*
 * Lists the record toolbar's display modes. Reordering them changes which mode a stored ordinal
 * selects.
 */
package app.toolbar;

/** How the record toolbar shows its actions; the settings spinner lists the values in this order and stores the ordinal. */
public enum ToolbarMode {
    ICONS,
    TEXT,
    ICONS_AND_TEXT
}
