/*
 * Groups the rows of one room with the set of their primary codes and the subset whose found flag
 * is X.
 */
package app.invoice;

import app.datastore.RecordId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class RoomBucket {

    public final ArrayList<InventoryEntry> entries = new ArrayList<>();
    public final HashSet<RecordId> places = new HashSet<>();
    public final HashSet<InventoryEntry> foundEntries = new HashSet<>();

    public RoomBucket() {}

    public final void add(InventoryEntry entry, boolean sort) {
        InventoryEntry entry0 = entry;
        // A row can belong to only one bucket, so callers must detach it first.
        if(entry.bucket != null) throw new UnsupportedOperationException("Entry má již přiřazenou místnost.");
        entry.bucket = this;

        ArrayList<InventoryEntry> entries0 = this.entries;
        entries0.add(entry0);

        RecordId place = entry0.getPrimaryCode();
        if(place != null) this.places.add(place);

        if("X".equals(entry.row.getString("nalezen"))) this.foundEntries.add(entry0);

        // Sorting is skipped during bulk loading, where rows arrive already in order.
        if(sort) Collections.sort(entries0);
    }

}
