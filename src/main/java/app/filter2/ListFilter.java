/*
 * Dialog launcher for a MultiSelectFilterEditor: it opens ItemListFragment2 with the host's items,
 * its selection flags and its current filter mode.
 */
package app.filter2;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.BaseDialogFragment;
import app.dialog.ItemListFragment2;

import java.util.Arrays;

public final class ListFilter extends FilterDialogBase {

    public final MultiSelectFilterEditor filterHost;

    public ListFilter(final MultiSelectFilterEditor filterHost, final Context context, final Fragment fm, final String customTitle) {
        super(filterHost, context, fm, customTitle);
        this.filterHost = filterHost;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new ItemListFragment2();
    }

    @Override
    public final boolean fillArguments(final Bundle args, final int requestCode, final int docId) {
        final MultiSelectFilterEditor host = this.filterHost;
        args.putParcelableArrayList("ARG_ITEMS", host.items);
        // The flags are copied, so the dialog gets its own array instead of the host's
        // selectedFlags; the item list is passed as the host's own list.
        args.putBooleanArray("ARG_SELECTED_ITEMS",
                Arrays.copyOf(host.selectedFlags, host.selectedFlags.length));
        args.putSerializable("ARG_FILTER_MODE", view.getFilterMode());
        return true;
    }

}
