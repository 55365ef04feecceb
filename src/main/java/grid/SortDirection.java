/*
 * NONE keeps ordinal 0, so reordering the constants would change the values already stored.
 */
package grid;

/**
 * Sort direction of a table column. Ordinals are stored in parcels (SortEntry) and read by
 * TableView.updateSortIcons: 1 ascending, 2 descending.
 */
public enum SortDirection {
    NONE,
    ASCENDING,
    DESCENDING
}
