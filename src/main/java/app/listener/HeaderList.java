package app.listener;

import app.dialog.RelatedRecordFragment;

import grid.SelectionListener;

/**
 * Table listener of the related-record chooser: a tapped row is the chosen record (its row id
 * holds the record number in the lower 32 bits).
 */
public final class HeaderList implements SelectionListener {
    public final RelatedRecordFragment fragment;

    public HeaderList(RelatedRecordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position, long id) {
        fragment.selectRecord(id);
    }

    @Override
    public void onSelectionChanged() {
        // The chooser has no menu or summary that depends on the table's state.
    }
}
