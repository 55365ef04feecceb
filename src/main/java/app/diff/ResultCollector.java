/*
 * Supplies DiffUtil with its two tests: whether two rows stand for the same source row, and
 * whether an unchanged row can keep its bound views.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.stock.RowModel;

/**
 * Compares the rows of a RowListAdapter: the same source row is the same item, and equal models
 * need no rebinding.
 */
public final class ResultCollector extends DiffUtil.ItemCallback {
    @Override
    public boolean areItemsTheSame(Object oldItem, Object newItem) {
        // The callback is raw, so both items are cast; any item that is not a RowModel throws
        // ClassCastException here.
        return ((RowModel) oldItem).sourceKey == ((RowModel) newItem).sourceKey;
    }

    @Override
    public boolean areContentsTheSame(Object oldItem, Object newItem) {
        return oldItem.equals(newItem);
    }
}
