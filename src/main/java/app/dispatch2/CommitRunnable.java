package app.dispatch2;

import androidx.recyclerview.widget.DiffUtil;

import app.stock.RowModel;

/**
 * Item callback of the row list differ: the same row is the same item, and a row's contents are
 * the same while its source key stays.
 */
public final class CommitRunnable extends DiffUtil.ItemCallback<RowModel> {
    @Override
    public boolean areItemsTheSame(RowModel oldItem, RowModel newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(RowModel oldItem, RowModel newItem) {
        return oldItem.sourceKey == newItem.sourceKey;
    }
}
