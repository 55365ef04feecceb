/*
 * Holds listeners per int id in a SparseArray of HashSets and keeps a separate shared set. A set
 * for an id is made on that id's first add. add and remove never touch the shared set; clear
 * empties both.
 */
package app.data;

import android.util.SparseArray;

import java.util.HashSet;

/**
 * Listeners registered per id (a folder id or a record number), each id holding a set, plus shared
 * listeners that stand for every id.
 */
public final class ListenerMap {
    public final SparseArray fragmentsByRecord;
    public final HashSet sharedListeners = new HashSet();

    public ListenerMap(int capacity) {
        fragmentsByRecord = new SparseArray(capacity);
    }

    /**
     * HashSet ignores duplicates, so adding the same listener twice for one id keeps one entry.
     */
    public void add(int id, Object listener) {
        HashSet listeners = (HashSet) fragmentsByRecord.get(id);
        if (listeners == null) {
            listeners = new HashSet();
            fragmentsByRecord.put(id, listeners);
        }
        listeners.add(listener);
    }

    /**
     * An unknown id does nothing. A set emptied here stays in the array, and a later add reuses
     * it.
     */
    public void remove(int id, Object listener) {
        HashSet listeners = (HashSet) fragmentsByRecord.get(id);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void clear() {
        fragmentsByRecord.clear();
        sharedListeners.clear();
    }
}
