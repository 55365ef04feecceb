/*
 * Callback pair: onItemClick receives the tapped list position and the row id.
 */
package grid;

/**
 * Listener of a TableView: row taps and changes of the table's state (sort, filter, load).
 */
public interface SelectionListener {
    void onItemClick(int position, long id);

    void onSelectionChanged();
}
