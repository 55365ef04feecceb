/*
 * Keeps two static caches and a mode-dependent record source. The primary cache maps item ids to
 * CachedRecordSource objects, and the secondary cache maps subject ids to ItemLabel objects. Each
 * cache is rebuilt when missing or dirty, and it is registered with the FolderManager once a
 * session exists. preloadRelations fills the primary cache in bulk through loadRelatedItems' SQL
 * query, while getCachedItem falls back to loading a single record. Each instance serves getRef,
 * getValues and getHeaders from its header fields, and the mode value switches what they return.
 */
package app.invoice;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.AbstractFolderTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelatedFolderEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import app.datastore.DataRecord;
import app.datastore.ItemLabel;
import app.datastore.LoadMode;
import app.datastore.Record;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.folder2.FolderManager;
import app.folder2.LoadException;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.sync.WeakProgressListener;
import app.invoice.CursorRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class ItemSource
extends DataRecord
implements RecordSource {

    /**
     * Definice chování zdroje dat.
     */
    public final int mode;

    /**
     * docFormStatus is kept in mode and is separate from the LoadMode passed to the base class;
     * only modes 2 and 3 change behaviour below.
     */
    public ItemSource(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                      app.datastore.RecordStore fileDao,   int openFlags,
                      DataRecord parent, RecordAction action, LoadMode mode,
                      int docFormStatus) {

        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
        this.mode = docFormStatus;
    }


    // Cache
    public static IdListProvider primaryCache, secondaryCache;
    /**
     * Each flag records whether registerListeners succeeded for the current cache instance; it is
     * cleared whenever that cache is replaced.
     */
    public static boolean primaryCacheReady, secondaryCacheReady;

    /**
     * Zaregistruje cache pro události FolderManageru.
     */
    public static boolean registerListeners(IdListProvider cache) {
        // Returns false when there is no session, so the cache getters retry on their next call.
        // Otherwise it adds a weak reference to fm.pending and one shared WeakProgressListener.
        // The listener goes on each folder in getEntries and on each folder in the groups of each
        // id from getIds.
        FolderManager fm = HeliosMobile.instance.session;
        if (fm == null) {
            return false;
        }
        fm.pending.add(new WeakReference<>(cache));

        WeakProgressListener pl = new WeakProgressListener(cache);
        for (Integer allowedFolder: (Iterable<Integer>) cache.getEntries()) {
            fm.receivers.addFolderListener(allowedFolder,pl);
        }

        for (int folderId: (ArrayList<Integer>) cache.getIds()) {
            for (FolderInfoEntity folder: (List<FolderInfoEntity>) fm.user.getFoldersInGroup(folderId)) {
                fm.receivers.addFolderListener(folder.getFolderId(),pl);
            }
        }
        return true;
    }

    /**
     * Scans the current user's visible folders of classes 347, 988 and 550. For each one it looks
     * up the relation named COLUMNS[primaryFolderId] and collects the ids of its related folders.
     * The HashSet removes duplicates, so the order of the returned list is not defined.
     */
    public static ArrayList findRelatedFolderIds(int primaryFolderId) {
        HashSet <Integer> result = new HashSet<>();

        for (VisibleFolderEntity vfe: (List<VisibleFolderEntity>) HeliosMobile.getCurrentUser().getSortedFolders()) {

            FolderInfoEntity folder = vfe.getFolder();
            int folderClass = folder.getClassNumber();

            if (folderClass == 347 ||
                folderClass == 988 ||
                folderClass == 550)
            {
                folder.initFormTabGroups();

                AbstractFolderTemplateEntity templ =
                        folder.primaryTabGroup
                              .getRelationByName(CursorRecord.COLUMNS[primaryFolderId]);

                // Folders without that relation are skipped.
                if (templ == null) {
                    continue;
                }

                for (RelatedFolderEntity rfe: templ.getRelatedFolders()) {
                    result.add(rfe.getFolderId());
                }
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Přidá do textu požadované sloupce.
     *
     * @param columnLabel  Prefix štítku sloupce.
     * @param fieldIds     Seznam polí.
     * @return             SQL část obsahující požadované sloupce.
     */
    public static String buildExtraColumns(String columnLabel,
                                           List<String> fieldIds) {
        // Example: the label "extra_value_" with fields [a, b] gives ",m.a extra_value_1,m.b
        // extra_value_2". An empty list gives "".
        StringBuilder result = new StringBuilder();
        for (int i = 0; i != fieldIds.size(); i++) {
            String fieldId = fieldIds.get(i);
            result.append(",m.").append(fieldId).append(" ")
                  .append(columnLabel).append(i+1);
        }
        return result.toString();
    }

    /**
     * Načte položky navázaného adresáře do cache.
     *
     * @param primaryId        Číslo záznamu primárního adresáře.
     * @param primaryTblName   Název tabulky primárního adresáře.
     * @param fkColumn         Název sloupce s cizím klíčem.
     * @param secondaryFolder  Adresář, ze kterého se mají získat položky.
     */
    public static void loadRelatedItems(int primaryId,
                                 String primaryTblName, String fkColumn,
                                 FolderInfoEntity secondaryFolder,
                                 SubjectDao folderDao)
    {
        // Selects rows of the secondary folder's master table whose record_number appears in
        // fkColumn of primaryTblName for record primaryId. Each result row is stored in the
        // primary cache, keyed by column 0.
        long start = System.nanoTime();

        boolean isFolder669 = secondaryFolder.getClassNumber() == 669 ? true : false;
        // For class 669, COLUMNS [a, b, c] become "SELECT m.a,-1 b,-1 c": only the first column is
        // read, and the others are constant -1 aliased by name. For other classes the result is
        // "SELECT m.a,m.b,m.c".
        String strMCount = isFolder669 ? ",-1 " : ",m.";

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT m.").append(TextUtils.join(strMCount, CursorRecord.COLUMNS));

        secondaryFolder.initFormTabGroups();

        List <String> numFieldIds =
                (List<String>) secondaryFolder.primaryTabGroup
                .primaryFlagColumnNames.getValue();
        sql.append(buildExtraColumns("extra_value_", numFieldIds));

        secondaryFolder.initFormTabGroups();
        List <String> strFieldIds =
                (List<String>) secondaryFolder.primaryTabGroup
                .secondaryFlagColumnNames.getValue();
        sql.append(buildExtraColumns("extra_barcode_", strFieldIds));
        sql.append(" FROM ").append(secondaryFolder.getMasterTableName()).append(" m ")
                .append("WHERE m.record_number      IN (")
                .append("SELECT ").append(fkColumn)
                .append("          FROM ").append(primaryTblName)
                .append("          WHERE record_number = ").append(primaryId)
                .append(")");

        // No bind arguments are used; every value, including primaryId, is already inlined in the
        // SQL text.
        Cursor c = folderDao.database.rawQuery(sql.toString(), null);

        CursorRecord record = new CursorRecord(
            c,
            isFolder669,
                numFieldIds,
                strFieldIds
        );
        Cursor cursor = (Cursor) record.target;

        // Ulož kurzor do cache
        SparseArray cache = ItemSource.getPrimaryCache().items;

        int size = cache.size();
        try {
            while (cursor.moveToNext()) {
                CachedRecordSource currentRecord = new CachedRecordSource(record);
                // SparseArray.put replaces an earlier entry with the same key, so the last row for
                // a given id wins.
                cache.put(cursor.getInt(0), currentRecord);
            }

        } finally {
            // The cursor is closed even when reading fails part-way.
            record.closeCursor();
        }

        long nanoDelta = System.nanoTime() - start;
        int finalSize = cache.size();
    }

    /**
     * Přednačte položky navázaných adresářů do cache.
     */
    public static void preloadRelations(
                    int primaryId, FolderInfoEntity primaryFolder, String fkColumn,
                    SubjectDao folderDao)
    {
        // Loads the cached items of every folder related through the fkColumn relation of the
        // primary folder's secondary tab group. Folders the current user cannot see are skipped,
        // but only when a user is present. A failure for one folder is logged and the loop moves
        // on.
        primaryFolder.initFormTabGroups();
        AbstractFolderTemplateEntity templ =
                primaryFolder.secondaryTabGroup
                             .getRelationByName(fkColumn);

        UserEntity sessionUser = HeliosMobile.getCurrentUser();

        for (RelatedFolderEntity rfe: templ.getRelatedFolders()) {
            FolderInfoEntity secondaryFolder = rfe.getRelatedFolder();

            if (sessionUser != null) {
                VisibleFolderEntity vfe = sessionUser.getFolder(secondaryFolder.getFolderId());
                if (vfe == null) {
                    // Uživatel adresář nevidí
                    continue;
                }
            }
            try {
                ItemSource.loadRelatedItems(
                        primaryId, primaryFolder.getEntryTableName(),
                        fkColumn, secondaryFolder, folderDao
                );
            } catch (Exception e) {
                Log.e("INVTIME", "PRELOAD RELATIONS ERROR",e);
            }
        }
    }

    // Veřejné metody
    /**
     * Vrátí vazby dané položky z cache, případně je načte.
     *
     * @param itemId  Číslo položky.
     * @return        Vazby položky.
     */
    public static CachedRecordSource getCachedItem(
            RecordId itemId)
    {
        // The cache key is itemId.getValue() alone, so the class id plays no part in a lookup. On
        // a miss it returns null without a session. Otherwise it loads the record with
        // getRecord(itemId, 2), caches it, and throws LoadException if the record is absent.
        IdListProvider cache = ItemSource.getPrimaryCache();
        int itemIdValue = itemId.getValue();

        CachedRecordSource result = (CachedRecordSource) cache.items.get(itemIdValue);

        if (result == null) {

            FolderManager fm = HeliosMobile.instance.session;

            if (fm == null) {
                return null;
            }

            ItemSource wrappedItem =
                    (ItemSource)fm.getRecord(itemId, 2);

            if (wrappedItem == null) {
                // Building this message calls getItemLabel only for ids whose class id is 0.
                throw new LoadException("Z\u00e1znam majetku/um\u00edst\u011bn\u00ed " +
                        (itemId.getNonsubClassId() == 0 ? ItemSource.getItemLabel(itemId) : itemId) +
                        " nen\u00ed synchronizov\u00e1n do za\u0159\u00edzen\u00ed."
                );
            }

            result = new CachedRecordSource(wrappedItem);
            cache.items.put(itemIdValue, result);
        }
        return result;
    }

    /**
     * Without a session or an active folder cache, it returns an ERR label that is not cached, so
     * later calls try the lookup again. Otherwise it queries the subject once and caches the
     * result under its id.
     */
    public static ItemLabel getItemLabel(RecordId itemId) {
        // The secondary cache only handles ids whose class id is 0.
        if (itemId.getNonsubClassId() != 0) {
            throw new UnsupportedOperationException("Cache pro nonsubjekt.");
        }
        IdListProvider cache = ItemSource.getSecondaryCache();
        int itemIdValue = itemId.getValue();
        ItemLabel result = (ItemLabel) cache.items.get(itemIdValue);

        if (result == null) {
            FolderManager fm = HeliosMobile.instance.session;

            SubjectDao folderDao = fm == null ? null : fm.getActiveFolderCache();
            if (folderDao == null) {
                return new ItemLabel("ERR","ERR");
            }
            result = folderDao.querySubject(itemId.getValue(), itemId.getNonsubClassId());
            cache.items.put(itemId.getValue(), result);
        }
        return result;
    }

    public static RecordId getRelatedItem(
            RecordId itemId, int idx)
    {
        // Returns null only when getCachedItem finds no session; a record that is not loaded still
        // raises LoadException.
        CachedRecordSource cached = ItemSource.getCachedItem(itemId);
        if (cached == null) {
            return null;
        }
        return cached.getRef(idx);
    }

    public static IdListProvider getPrimaryCache() {
        // A missing or dirty cache is replaced by a new IdListProvider(0) and marked unregistered.
        // Registration is retried on each call until it succeeds, for example once a session
        // appears after an early call.
        IdListProvider ctx = primaryCache;
        if (ctx == null || ctx.dirty) {
            primaryCache = ctx = new IdListProvider(0);
            primaryCacheReady = false;
        }

        if (!primaryCacheReady) {
            primaryCacheReady = registerListeners(ctx);
        }
        return primaryCache;
    }

    public static IdListProvider getSecondaryCache() {
        // Works the same way as getPrimaryCache, using IdListProvider(1) and its own ready flag.
        IdListProvider ctx = secondaryCache;
        if (ctx == null || ctx.dirty) {
            secondaryCache = ctx = new IdListProvider(1);
            secondaryCacheReady = false;

        }
        if (!secondaryCacheReady) {
            secondaryCacheReady = registerListeners(ctx);
        }
        return secondaryCache;
    }

    @Override
    public RecordId getRef(int idx) {
        // Mode 3 always throws; every other mode returns the header attribute named COLUMNS[idx].
        switch (mode) {

            case 3:
            throw new UnavailableDataException();

            default:
            return getItemById(idx);
        }
    }

    @Override
    public List getValues() {
        // In mode 3 the non-empty check reads secondaryFlagColumnNames, and it throws
        // UnavailableDataException when that list is empty; the returned values come from
        // getItemsFromFolder.
        switch (mode) {

            case 3: {
                FolderInfoEntity fif = dataSource.folderInfo;
                fif.initFormTabGroups();
                List values = (List) fif.primaryTabGroup.secondaryFlagColumnNames.getValue();

                if (values.size() > 0) {
                    return getItemsFromFolder();
                } else {
                    throw new UnavailableDataException();
                }
            }

            default:
            return getItemsFromFolder();
        }
    }

    @Override
    public List getHeaders() {
        // In mode 3 this throws UnavailableDataException when primaryFlagColumnNames is empty.
        switch (mode) {

            case 3: {
                FolderInfoEntity fif = dataSource.folderInfo;
                fif.initFormTabGroups();
                List values = (List) fif.primaryTabGroup.primaryFlagColumnNames.getValue();

                if (values.size() > 0) {
                    return getFolderItems();
                } else {
                    throw new UnavailableDataException();
                }
            }

            default:
            return getFolderItems();
        }
    }

    /**
     * Vezme hodnoty zadaných polí z aktuálního záznamu.
     *
     * @param fieldIds  Která pole se mají vzít.
     *
     * @return          Vybrané hodnoty, nebo null pro prázdný seznam polí.
     */
    public final ArrayList mapNamesToItems(List<String> fieldIds) {
        // One entry per field id, in the list's order, read as strings from the header.
        if (fieldIds.isEmpty()) {
            return null;
        }
        ArrayList result = new ArrayList<>();
        Record item = this.getHeader();

        for (String fieldId: fieldIds) {
            result.add(item.getString(fieldId));
        }
        return result;
    }

    /**
     * Vybere z aktuálního záznamu hodnoty polí, která má adresář nastavená jako hodnotová.
     *
     * @return  Výsledné hodnoty.
     */
    public final List getItemsFromFolder() {
        // This reads the same primaryFlagColumnNames list as getFolderItems, so the two methods
        // return equal lists.
        FolderInfoEntity fif = dataSource.folderInfo;
        fif.initFormTabGroups();
        List <String> fieldIds = (List<String>) fif.primaryTabGroup.primaryFlagColumnNames.getValue();

        return mapNamesToItems(fieldIds);
    }

    /**
     * Vybere z aktuálního záznamu hodnoty polí, která má adresář nastavená jako hodnotová.
     *
     * @return  Vybrané hodnoty.
     */
    public final List getFolderItems() {
        FolderInfoEntity fif = dataSource.folderInfo;
        fif.initFormTabGroups();
        List <String> fieldIds = (List<String>) fif.primaryTabGroup.primaryFlagColumnNames.getValue();

        return mapNamesToItems(fieldIds);
    }

    /**
     * Always null; getSelectedItem uses it outside mode 2.
     */
    public final RecordId getNoItem() {
        return null;
    }

    public RecordId getSelectedItem() {
        // In mode 2 this calls the base getRecordId, because this class's own getRecordId returns
        // cisloimhr in that mode.
        switch (mode) {

            case 2:
            return super.getRecordId();

            default:
            return getNoItem();
        }
    }

    @Override
    public RecordId getRecordId() {
        // In mode 2 the id is the header's cisloimhr reference rather than this record's own id.
        switch (mode) {

            case 2:
            return getHeader().getAttribute("cisloimhr");

            default:
            return super.getRecordId();

        }
    }

    public final RecordId getItemById(int idx) {
        // idx indexes CursorRecord.COLUMNS; an index out of range throws
        // ArrayIndexOutOfBoundsException.
        Record it = this.getHeader();

        String field = CursorRecord.COLUMNS[idx];
        return it.getAttribute(field);
    }
}
