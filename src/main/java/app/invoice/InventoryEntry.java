package app.invoice;

import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.folder2.LoadException;

import java.util.ArrayList;

/**
 * Řádek pro zapisovaní výsledků inventury
 */
public final class InventoryEntry implements Comparable<InventoryEntry> {

    public final InventoryController controller;
    public final RecordRow row;
    public RoomBucket bucket;
    /**
     * Klíč pro řazení; vytváří se až při porovnání a ruší se při změně řádku.
     */
    public EntrySortKey sortKey;

    /**
     * Vytvoří obsluhu řádku a zaregistruje posluchače změny nálezu a místnosti.
     */
    public InventoryEntry(InventoryController controller, RecordRow selector) {
        this.controller = controller;

        // callback1 watches "nalezen", and callback2 watches the room attribute.
        EntryCallback callback1 = new EntryCallback(this, 0);
        EntryCallback callback2 = new EntryCallback(this, 1);
        this.row = selector;

        selector.addListener("nalezen", callback1);
        selector.addAttributeListener(InventoryFragment.ROOM_FIELD, callback2);
    }

    /**
     * Vrátí odkaz na kus, případně na majetek, pokud kus není vyplněn.
     */
    public final RecordId getPlace() {
        Record row = this.row;
        RecordId location = row.getAttribute("kus_umisteni");
        // Prefers the piece over the asset, the reverse of getPrimaryCode and findLocation.
        return location == null ? row.getAttribute("cisloim") : location;
    }

    /**
     * Vrátí navázaný záznam majetku, případně kusu. Chybu načtení zaznamená a vrátí <code>null</code>.
     */
    public final RecordId getPrimaryCode() {
        Record row = this.row;
        try {
            RecordId location = row.getAttribute("cisloim");
            if(location == null) return null;
            try {
                // Uses relation kind 2, where findLocation uses kind 1.
                return ItemSource.getRelatedItem(location, 2);
            } catch(UnavailableDataException uex1) {
                location = row.getAttribute("kus_umisteni");
                if(location == null) return null;
                return ItemSource.getRelatedItem(location, 2);
            }
        } catch(LoadException lox2) {
            // A recorded error makes the fragment non-editable and is reported by ensureAdapter.
            this.controller.errors.add(lox2.getMessage());
            return null;
        }
    }

    /**
     * Vrátí místnost řádku. Chybu načtení zaznamená a vrátí <code>null</code>.
     */
    public final RecordId getLocation(boolean allowDrift) {
        InventoryController controller = this.controller;
        try {
            return controller.fragment.findLocation(this.row, allowDrift);
        } catch(LoadException lox2) {
            controller.errors.add(lox2.getMessage());
            return null;
        }
    }

    /**
     * Odebere řádek z jeho místnosti; kód odebere jen tehdy, když ho v místnosti nemá žádný jiný řádek.
     */
    public final void detach() {
        RoomBucket bucket = this.bucket;
        if(bucket != null) {
            // Cleared first so RoomBucket.add accepts this entry again.
            this.bucket = null;

            ArrayList<InventoryEntry> list = bucket.entries;
            list.remove(this);
            bucket.foundEntries.remove(this);

            // A code stays in places while another remaining row shares it; of two rows for the
            // same asset, detaching one keeps the code.
            RecordId place = this.getPrimaryCode();
            if(place != null) {
                boolean found = false;

                for(InventoryEntry entry : list)
                    if(place.equals(entry.getPrimaryCode())) {
                        found = true;
                        break;
                    }

                if(!found) bucket.places.remove(place);
            }
        }
        // Cleared even when the entry had no bucket.
        this.sortKey = null;
    }

    @Override
    public final int compareTo(InventoryEntry that) {
        // Keys on both sides are built lazily and cached until cleared.
        if(this.sortKey == null) this.sortKey = new EntrySortKey(this, this);
        EntrySortKey key = this.sortKey;

        if(that.sortKey == null) that.sortKey = new EntrySortKey(that, that);
        return key.compareTo(that.sortKey);
    }

    @Override
    public final boolean equals(Object that) {
        // Equality and hash use only slaveId, so set and list removal match rows by that id.
        if(this == that) return true;
        if(that != null && InventoryEntry.class == that.getClass())
            return this.row.slaveId == ((InventoryEntry) that).row.slaveId;
        return false;
    }

    @Override
    public final int hashCode() {
        return this.row.slaveId;
    }

}
