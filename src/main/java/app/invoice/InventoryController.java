/*
 * Builds and keeps the in-memory view of one inventory record's rows: a sorted list, lookups by
 * row id and by barcode, the set of linked primary codes and a bucket per room. The constructor
 * reads the fragment's rows, sorts them, indexes them and files each into its room, then listens
 * to the header's room and person filters. refreshView narrows the list by those filters, finds
 * where each room starts and hands the result to the attached adapter; row callbacks and the
 * fragment call refreshIfAttached after changing the shared lists. Load and duplicate-code
 * problems are collected in errors rather than thrown.
 */
package app.invoice;

import android.util.SparseArray;

import com.google.common.collect.FluentIterable;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.TrackedValue;
import app.filter.EntryPredicate;
import app.folder2.LoadException;
import app.stock.StockItemAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Řídí seznam řádků inventury, jejich indexy podle kódů a rozdělení do místností.
 */
public final class InventoryController {

    /**
     * Porovnávání textů podle výchozího jazyka.
     */
    public final Collator collator = Collator.getInstance();

    /**
     * Kept sorted by EntrySortKey; each insert is followed by a full sort.
     */
    public final ArrayList<InventoryEntry> entries = new ArrayList<>();
    /**
     * Primary codes of all rows, used as the pending set when no filter is set.
     */
    public final HashSet<RecordId> subjectCodes = new HashSet<>();
    /**
     * Barcode to row; the first row to claim a code keeps it.
     */
    public final HashMap<String, InventoryEntry> entriesByCode = new HashMap<>();
    /**
     * Keyed by the row's slaveId.
     */
    public final SparseArray<InventoryEntry> entriesByRecord = new SparseArray<>();

    /**
     * A null room is a valid key, so rows without a room share one bucket.
     */
    public final HashMap<RecordId, RoomBucket> bucketsByRoom = new HashMap<>();

    // Dynamická data.
    public InventoryFragment fragment;
    public StockItemAdapter adapter;
    /**
     * While either flag is set the row callbacks skip their updates; filter changes check only
     * busy.
     */
    public boolean busy, paused;
    /**
     * Messages are deduplicated, and any entry makes the fragment non-editable.
     */
    public final HashSet<String> errors = new HashSet<>();

    /**
     * @param source Formulář inventury
     */
    public InventoryController(InventoryFragment source) {
        this.fragment = source;

        for(RecordRow row : source.getEntries().rows) {
            InventoryEntry entry = new InventoryEntry(this, row);
            this.entries.add(entry);

            RecordId item = entry.getPrimaryCode();
            if(item != null) subjectCodes.add(item);
        }

        // Sorting before the loop below fills each bucket in order, which is why rows are added
        // there without sorting.
        Collections.sort(entries);

        // Index kódů pro párování; každý kód smí patřit jen jednomu řádku.
        HashSet<String> uniques = new HashSet<>();

        for(InventoryEntry entry : this.entries) {
            entriesByRecord.put(entry.row.slaveId, entry);

            RecordId archive = entry.getPlace();
            String place = archive != null ? ItemSource.getItemLabel(archive).code : null;
            if(place != null) {
                // uniques spans both place codes and extra codes, so a code used twice in either
                // role stays with the first row and is reported.
                if(uniques.add(place)) {
                    entriesByCode.put(place, entry);
                } else {
                    errors.add("Reference majetku \"" + place + "\" není v rámci záznamu inventury unikátní.");
                }
            }

            // Extra čárové kódy majetku, případně kusu.
            RecordRow location = entry.row;
            Iterable<String> labels = null;
            try {
                RecordId location0 = location.getAttribute("cisloim");
                if(location0 != null) {
                    try {
                        // If this lookup throws UnavailableDataException the piece's cached item
                        // is tried instead; a LoadException from either is recorded and the row
                        // gets no extra codes.
                        CachedRecordSource item = ItemSource.getCachedItem(location0);
                        if(item != null) labels = item.getValues();
                    } catch(UnavailableDataException uex1) {
                        location0 = location.getAttribute("kus_umisteni");
                        if(location0 != null) {
                            CachedRecordSource item0 = ItemSource.getCachedItem(location0);
                            if(item0 != null) labels = item0.getValues();
                        }
                    }
                }
            } catch(LoadException lox2) {
                entry.controller.errors.add(lox2.getMessage());
            }

            // Extra kódy nemusí být k dispozici.
            if(labels != null) {
                HashSet<String> extras;
                if(labels instanceof Collection) {
                    extras = new HashSet<>((Collection<String>) labels);
                } else {
                    extras = new HashSet<>();
                    for(String label : labels) extras.add(label);
                }
                // The row's own place code is dropped so it isn't reported as a duplicate of
                // itself.
                if(place != null) extras.remove(place);

                for(String label : extras) {
                    if(label == null) continue;
                    if(uniques.add(label)) {
                        entriesByCode.put(label, entry);
                    } else {
                        errors.add("Extra čárový kód \"" + label + "\" není v rámci záznamu inventury unikátní.");
                    }
                }
            }

            // Každý řádek se zařadí do své místnosti.
            RecordId location2 = entry.getLocation(true);
            bucketFor(location2).add(entry, false);
        }

        // Při změně filtrů se seznam obnoví.
        ActionCallback callback1 = new ActionCallback(0, this);
        // One listener serves both filter fields.
        source.getHeader().addAttributeListener(InventoryFragment.FILTER_ROOM_FIELD, callback1);
        source.getHeader().addAttributeListener(InventoryFragment.FILTER_PERSON_FIELD, callback1);
    }

    /**
     * Metoda vyžaduje, aby v objektu {@link #adapter} byl vložený adaptér.
     */
    public final void refreshView() {
        long marker = System.nanoTime();

        // KROK 1. Filtr podle místnosti
        RecordId room = this.fragment.getRoomFilter();
        // Pozice řádků, na kterých začíná nová místnost
        HashSet<Integer> roomChanges = new HashSet<>();

        Collection<RecordId> spares;
        List<InventoryEntry> items;

        // With no room filter the full list and all primary codes are used; a room with no bucket
        // yields empty lists and a single separator at 0.
        if(room == null) {
            items = this.entries;
            spares = this.subjectCodes;
        } else {
            RoomBucket bucket = bucketsByRoom.get(room);
            if(bucket == null) {
                items = new ArrayList<>();
                spares = new ArrayList<>();
                // Prázdná místnost má jen oddělovač na pozici 0.
                roomChanges.add(0);
            } else {
                items = bucket.entries;
                spares = bucket.places;
            }
        }

        // KROK 2. Filtr podle osoby
        RecordId person = fragment.getHeader().getAttribute(InventoryFragment.FILTER_PERSON_FIELD);
        if(person == null) {
            // Wrapping keeps the adapter from modifying the controller's shared list.
            items = Collections.unmodifiableList(items);
        } else {
            // Filtering by person builds a new immutable list and reduces the pending set to that
            // person.
            items = FluentIterable.from(items).filter(new EntryPredicate(15, person)).toList();
            spares = Collections.singletonList(person);
        }

        // KROK 3. Vyhledání oddělovačů v daném výběru
        if(roomChanges.isEmpty()) {
            RecordId room0 = null;
            for(int i = 0; i < items.size(); i++) {
                InventoryEntry entry = items.get(i);
                RecordId current = entry.getLocation(true);
                // A separator goes at index 0 and wherever a row's room differs from the previous
                // one; rooms A, A, B give {0, 2}.
                if(i != 0 && TrackedValue.valuesEqual(room0, current)) continue;
                roomChanges.add(i);
                room0 = current;
            }
        }

        // KROK 4. Předání dat adaptéru
        StockItemAdapter adapter = this.adapter;
        // adapter must be set before this runs, or a NullPointerException is thrown here.
        adapter.items = items;
        adapter.pending = spares;
        adapter.checkedPositions = roomChanges;

        // Counts are hidden when a room is selected, and totals are shown only without a person
        // filter.
        adapter.hideCounts = room != null;
        adapter.showTotals = person == null;

        adapter.notifyDataSetChanged();
        marker = System.nanoTime();
    }

    /**
     * Vrátí skupinu řádků pro danou místnost, případně ji založí.
     */
    public final RoomBucket bucketFor(RecordId location) {
        RoomBucket bucket = this.bucketsByRoom.get(location);
        // A missing bucket is created and stored, so repeated calls for one room return the same
        // object.
        if(bucket == null) this.bucketsByRoom.put(location, bucket = new RoomBucket());
        return bucket;
    }

    /**
     * Obnoví seznam jen tehdy, když už existuje adaptér.
     */
    public final void refreshIfAttached() {
        if(this.adapter != null) this.refreshView();
    }

}
