/*
 * Reacts to changes of one inventory row: kind 0 follows the found flag and kind 1 follows the
 * room, matching how InventoryEntry registers the two. Both do nothing while the controller is
 * busy or paused, and both end by refreshing the list if an adapter is attached.
 */
package app.invoice;

import app.datastore.ChangeListener;
import app.datastore.Record;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class EntryCallback implements ChangeListener {

    public final InventoryEntry entry;
    public final int kind;

    public EntryCallback(InventoryEntry entry, int id) {
        this.kind = id;
        this.entry = entry;
    }

    @Override
    public final void onFieldChanged(Record record, String field) {
        InventoryEntry owner = this.entry;
        switch(kind) {
            case 0: {
                InventoryController owner0 = owner.controller;
                if(owner0.busy || owner0.paused) return;
                // Dropping the cached key makes the next sort rebuild it from the row's new
                // values.
                owner.sortKey = null;

                ArrayList<InventoryEntry> list = owner0.entries;
                Collections.sort(list);

                RoomBucket bucket = owner.bucket;
                if(bucket != null) {
                    Collections.sort(bucket.entries);
                    HashSet<InventoryEntry> set = bucket.foundEntries;

                    // Removing and then re-adding by the current flag keeps foundEntries in step
                    // whether the flag was set or cleared.
                    set.remove(owner);
                    if("X".equals(owner.row.getString("nalezen"))) set.add(owner);
                }
                owner0.refreshIfAttached();
                break;
            }
            default: {
                InventoryController controller = owner.controller;
                if(controller.busy || controller.paused) return;
                // detach clears the bucket link, which add would otherwise reject with an
                // exception, and also drops the sort key.
                owner.detach();

                // getLocation(true) prefers the room written in the row, so the row moves to that
                // room's bucket, which is created if needed.
                RoomBucket bucket1 = controller.bucketFor(owner.getLocation(true));
                bucket1.add(owner, true);

                ArrayList<InventoryEntry> list1 = controller.entries;
                Collections.sort(list1);

                controller.refreshIfAttached();
                break;
            }
        }
    }

}
