/*
 * Turns a row click in an ItemListFragment into a quantity, then dismisses the dialog and sends
 * that quantity as its result.
 */
package app.dialog;

import android.view.View;
import android.widget.AdapterView;

import app.stock.RowsAdapter;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final ItemListFragment dialog;
    public final RowsAdapter adapter;

    public ItemClickListener(ItemListFragment dialog, RowsAdapter adapter) {
        this.dialog = dialog;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data jsou uspořádána od největšího počtu a jsou obráceně.
        dialog.dismiss();
        // For example, with 10 rows position 0 gives (10 - 1) / 2 = 4 and position 9 gives 0.
        // Integer division maps each pair of adjacent rows to one quantity.
        int quantity = (adapter.getCount() - (position + 1))/2;
        dialog.sendResult(quantity);
    }
}
