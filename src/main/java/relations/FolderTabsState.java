/*
 * A mutable holder with no logic: both collections are public and stay null until a caller assigns
 * them.
 */
package relations;

import android.util.SparseArray;

import java.util.ArrayList;

/**
 * The relation tabs of a record form, in their order and by tab id.
 */
public final class FolderTabsState {
    public ArrayList items;
    public SparseArray itemsById;
}
