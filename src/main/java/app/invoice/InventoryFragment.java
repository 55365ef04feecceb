/*
 * Extends DataRecord for an inventory record and owns the InventoryController that indexes its
 * rows. The controller is rebuilt after reset, restoreState and onLoaded and handed over by
 * assignFrom; onLoaded first fills the secondary label cache and preloads the asset and piece
 * relations, then builds it. Static helpers resolve a row's room, format a room label and set the
 * manual-inventory flag, while the room and person filters are header pseudo-fields the controller
 * reads on each refresh. addEntry and ensureAdapter are the entry points for adding rows and
 * attaching the list.
 */
package app.invoice;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import app.datastore.DataRecord;
import app.datastore.FieldFlags;
import app.datastore.ItemLabel;
import app.datastore.LoadMode;
import app.datastore.MissingColumnException;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.datastore.ValueFilter;
import app.folder2.LoadException;
import app.folder2.RecordQueryBase;
import app.stock.StockItemAdapter;
import app.table.ColumnNameMatcher;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FixedColumnMetadata;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

public final class InventoryFragment extends DataRecord {
    /**
     * Holds one default, the manual-inventory field as REQUIRED_NULLABLE; getMapping returns it
     * and it is unmodifiable.
     */
    public static final Map<String, FieldFlags> FIELD_DEFAULTS;

    /**
     * Header pseudo-field; the controller listens to it and refreshView reads it.
     */
    static final String FILTER_ROOM_FIELD = "!filter_room";

    static final String FILTER_PERSON_FIELD = "!filter_person";

    /**
     * Příznak, že položka byla inventarizována ručně.
     */
    private static final String MANUAL_INVENTARY_FIELD = "lcs_uda_im_inventura_polozka_inventarizovano_rucne";

    private static final String MANUAL_INVENTARY_VALUE = "A";

    /**
     * Room written on a row; findLocation prefers it when drift is allowed, and a change to it
     * moves the row between buckets.
     */
    static final String ROOM_FIELD = "cismis_new";

    /**
     * Fallback check code used for sorting when a row has no linked label.
     */
    static final String INVENTARY_PLACE_FIELD = "ck_inv";

    static {
        AbstractMap map = new FieldMap();
        map.put(MANUAL_INVENTARY_FIELD, FieldFlags.REQUIRED_NULLABLE);
        FIELD_DEFAULTS = Collections.unmodifiableMap(map);
    }

    /**
     * Řídící objekt inventury tohoto záznamu.
     */
    public InventoryController controller;

    public InventoryFragment(app.folder2.RecordStore folder, RecordStore entryTable, RecordStore folderRecord, int folderId, DataRecord note, RecordAction editMode, LoadMode cloneMode) {
        super(folder, entryTable, folderRecord, folderId, note, editMode, cloneMode);
    }

    /**
     * Vrátí popis místnosti ve tvaru „kód - název“, případně text pro nevyplněnou hodnotu.
     */
    public static String describeLocation(RecordId location) {
        // A missing room gives the localized not-available text; otherwise code 101 named Lab
        // gives "101 - Lab".
        if(location == null) return HeliosMobile.instance.getString(R.string.column_na);
        ItemLabel labels = ItemSource.getItemLabel(location);
        return labels.code + " - " + labels.name;
    }

    /**
     * Pokud je povoleno, má přednost místnost zapsaná v řádku. Jinak se vrátí umístění majetku, případně kusu.
     */
    public static RecordId findLocation(RecordRow row, boolean allowDrift) throws LoadException {
        // A LoadException goes to the caller; InventoryEntry.getLocation records it and returns
        // null.
        RecordId location;
        if(allowDrift) {
            location = row.getAttribute(ROOM_FIELD);
            // Pokud je přítomná vazba na místnost tak preferuje tu
            if(location != null) return location;
        }

        // Without an asset the row has no room unless the room field was used above.
        location = row.getAttribute("cisloim");
        if(location == null) return null;

        try {
            // If the asset is unavailable the piece's related room is looked up, and a missing
            // piece also gives null.
            return ItemSource.getRelatedItem(location, 1);
        } catch(UnavailableDataException uex1) {
            // Majetek není k dispozici, zkusí se umístění kusu.
            RecordId itemId = row.getAttribute("kus_umisteni");
            if(itemId == null) return null;
            return ItemSource.getRelatedItem(itemId, 1);
        }
    }

    /**
     * Nastaví příznak ruční inventarizace položky.
     */
    public static void markInventoried(Record record, boolean value) {
        try {
            // true writes A and false writes N; a record without the column is left unchanged.
            record.setString(MANUAL_INVENTARY_FIELD, value ? MANUAL_INVENTARY_VALUE : "N");
        } catch(MissingColumnException ignored) {}
    }

    @Override
    public final void reset() {
        super.reset();
        // The controller is built after super.reset so it indexes the reset rows.
        this.controller = new InventoryController(this);
    }

    @Override
    public final void assignFrom(RecordEntity source) {
        super.assignFrom(source);
        // The source's controller is taken over, not rebuilt, and pointed at this fragment so
        // refreshes read this header's filters; source must be an InventoryFragment.
        this.controller = ((InventoryFragment) source).controller;
        this.controller.fragment = this;
    }

    @Override
    public final Map<String, FieldFlags> getMapping() {
        return FIELD_DEFAULTS;
    }

    @Override
    public final ValueFilter getRowRules(RecordRow row) {
        // Only rows with a positive slaveId get ValueFilter.ALL; others get null.
        return row.slaveId > 0 ? ValueFilter.ALL : null;
    }

    @Override
    public final Iterable<FixedColumnMetadata> getFieldKeys() {
        return kotlin.collections.CollectionsKt.listOf(new FixedColumnMetadata[]{new FixedColumnMetadata("!filter_room"), new FixedColumnMetadata("!filter_person")});
    }

    @Override
    public final boolean isEditable() {
        // Any load or duplicate-code error recorded while indexing makes the record read-only.
        return this.controller.errors.isEmpty();
    }

    @Override
    public final void restoreState(Bundle bundle) {
        super.restoreState(bundle);
        this.controller = new InventoryController(this);
    }

    /**
     * Přidá nový řádek inventury do všech indexů a obnoví zobrazení.
     */
    public final void addEntry(RecordRow row) {
        InventoryController inventory = this.controller;

        // The new InventoryEntry registers its own listeners; here it is added to each index.
        InventoryEntry item = new InventoryEntry(inventory, row);
        inventory.entries.add(item);
        inventory.entriesByRecord.put(row.slaveId, item);

        RecordId location = item.getPlace();
        String label = location != null ? ItemSource.getItemLabel(location).code : null;
        // Only the place code is indexed here, and an existing mapping for that code is replaced
        // by this row.
        if(label != null) inventory.entriesByCode.put(label, item);

        RecordId itemId = item.getPrimaryCode();
        if(itemId != null) inventory.subjectCodes.add(itemId);

        // The full list is sorted, then the row joins its room bucket with sorting, before one
        // refresh.
        Collections.sort(inventory.entries);
        RoomBucket location0 = inventory.bucketFor(item.getLocation(true));
        location0.add(item, true);

        inventory.refreshIfAttached();
    }

    /**
     * Vrátí adaptér seznamu, případně ho vytvoří, a nahlásí chyby zjištěné při sestavení inventury.
     */
    public final StockItemAdapter ensureAdapter(Context context) {
        InventoryController inventory = this.controller;
        // The adapter is created once and filled at once; later calls reuse it.
        if(inventory.adapter == null) {
            inventory.adapter = new StockItemAdapter(context);
            inventory.refreshView();
        }

        HashSet<String> errors = inventory.errors;
        StockItemAdapter adapter0 = inventory.adapter;
        // Errors are broadcast on every call while any remain and a user is signed in.
        if(errors.size() > 0) {
            UserEntity user = HeliosMobile.getCurrentUser();
            if(user != null) {
                String separator = System.getProperty("line.separator");
                String text = new ColumnNameMatcher(separator, 1).join(errors);
                // Beyond 30 errors the number of the rest is appended, so 35 errors add a note
                // with 5.
                if(errors.size() > 30)
                    text = text + separator + context.getString(R.string.more_errors_n, errors.size() - 30);
                user.sendErrorBroadcast(text);
            }
        }
        return adapter0;
    }

    /**
     * Vrací filtr na identifikátor umístnění.
     */
    public final RecordId getRoomFilter() {
        return getHeader().getAttribute(FILTER_ROOM_FIELD);
    }

    @Override
    public final void onLoaded() {
        // super.onLoaded runs first, and the label cache and relations are filled before the
        // controller is built at the end.
        super.onLoaded();

        int recordNumber = this.id;
        app.folder2.RecordStore folder = this.dataSource;

        String table = folder.folderInfo.getEntryTableName();
        long marker = System.nanoTime();

        // Načte popisky subjektů, na které odkazují řádky této inventury.
        String query = "SELECT s." + TextUtils.join(",s.", RecordQueryBase.SUBJECT_QUERY_COLUMNS)
                + " FROM subject s WHERE s.record_number      IN (SELECT kus_umisteni          FROM " + table
                + "          WHERE record_number = " + recordNumber
                + ") OR s.record_number      IN (SELECT cisloim          FROM " + table
                + "          WHERE record_number = " + recordNumber + ")";
        // Selects subject rows referenced by this record's entries through kus_umisteni or
        // cisloim.
        Cursor cursor = folder.database.rawQuery(query, new String[0]);
        SparseArray<ItemLabel> items = ItemSource.getSecondaryCache().items;
        try {
            // Each row is cached under column 2 with columns 0 and 1 as its label, so this relies
            // on the column order of SUBJECT_QUERY_COLUMNS; the cursor is closed even if reading
            // fails.
            for(; cursor.moveToNext(); items.put(cursor.getInt(2), new ItemLabel(cursor.getString(0), cursor.getString(1)))) ;
        } finally {
            cursor.close();
        }
        marker = System.nanoTime();

        FolderInfoEntity info = folder.folderInfo;
        // Relations for both link fields are preloaded for this record number.
        ItemSource.preloadRelations(recordNumber, info, "kus_umisteni", folder);
        ItemSource.preloadRelations(recordNumber, info, "cisloim", folder);

        controller = new InventoryController(this);
    }

}
