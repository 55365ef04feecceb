/*
 * Supplies fixed id lists and related folder ids, depending on the kind chosen at construction. It
 * also acts as a progress listener that empties its cached items on every progress call.
 */
package app.invoice;

import android.util.SparseArray;

import app.sync.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;

public final class IdListProvider implements ProgressListener {
    public boolean dirty;
    public final int kind;
    public final SparseArray items;

    public IdListProvider(int kind) {
        super();
        this.kind = kind;
        this.items = new SparseArray();
    }

    @Override
    public final void onProgress(int progress) {
        // The progress value is ignored; any progress notice clears the whole sparse array.
        this.items.clear();
    }
    public final ArrayList getIds() {
        // Kind 0 and every other kind get the same first two ids and differ only in the third. A
        // fresh list is built on each call.
        switch (this.kind) {
            case 0: {
                Integer[] ids = new Integer[]{0x15B, 0x3dc, 0x226};
                return com.google.common.collect.Lists.newArrayList(ids);
            }
            default: {
                Integer[] ids = new Integer[]{0x15B, 0x3dc, 0x29d};
                return com.google.common.collect.Lists.newArrayList(ids);
            }
        }
    }

    public Iterable getEntries() {
        switch (this.kind) {
            case 1: {
                // Guava's concat gives a combined view: folder ids for 2 come first, then those
                // for 1.
                return com.google.common.collect.Iterables.concat(ItemSource.findRelatedFolderIds(2), ItemSource.findRelatedFolderIds(1));
            }
            default: {
                return this.emptyEntries();
            }
        }
    }

    public final Iterable emptyEntries() {
        return Collections.emptyList();
    }

}
