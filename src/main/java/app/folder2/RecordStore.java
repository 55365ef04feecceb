/*
 * Keeps the local SQLite copy of one folder's records in step with server data and hands out
 * in-memory DataRecord objects for them. saveRecord writes a received record into the subject
 * table, the folder's master and entry tables, dyn_relation with its dyn_relation_pristine copy,
 * and wf_record_activity. The delete, move and relation helpers keep those tables consistent with
 * each other. loadRecordMode and createRecord build or reuse records through a soft-reference
 * cache and a pinned map, both guarded by cacheLock, and register the store for sync progress so
 * onProgress can refresh or evict cached records. Statements are compiled lazily into fields and
 * all closed by closeStatements.
 */
package app.folder2;

import app.data.ActionBarHelper;
import app.data.StatementHolder;
import app.datastore.DataRecord;
import app.datastore.FolderStatements;
import app.datastore.LoadMode;
import app.datastore.Observer;
import app.datastore.RecordAction;
import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordState2;
import app.eet.receipt.EetResponseHandler;
import app.eet.receipt.ReceiptRecord;
import app.expression.TabBinding;
import app.common.FormItemHolder;
import app.invoice.BasicDocument;
import app.invoice.CashDocument;
import app.invoice.FieldMetadata;
import app.invoice.InventoryFragment;
import app.invoice.InvoiceDocument;
import app.invoice.ItemSource;
import app.invoice.LocationRecord;
import app.invoice.ParameterRecordType;
import app.invoice.PaymentRecord;
import app.invoice.QuestionField;
import app.invoice.QuestionnaireRecord;
import app.invoice.RemainingAmountDocument;
import app.invoice.SignatureField;
import app.invoice.SimpleEntry;
import app.invoice.StandardDocument;
import app.invoice.SurchargeDocument;
import app.invoice.TerminalPaymentRecord;
import com.google.firebase.perf.FirebasePerformance;
import app.sync.ProgressListener;

import com.google.firebase.perf.metrics.Trace;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AbstractFolderTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.EntityIndex;
import cz.quamefen.heliosmobile.db.entities.EntryCopyMode;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.soap.datacontract.AttributeData;
import cz.quamefen.heliosmobile.soap.datacontract.DynRelationData;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.MasterRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RelationData;
import cz.quamefen.heliosmobile.soap.datacontract.WorkflowActivity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Database access object for a given entity type.
 */
public final class RecordStore extends SubjectDao implements ProgressListener {
    /**
     * Folder definition that supplies table names, class numbers, tab groups and relation groups.
     * Many SQL strings here inline its effective class number when they are compiled, so each
     * cached statement only matches rows of this folder's class.
     */
    public final FolderInfoEntity folderInfo;
    public final VisibleFolderEntity visibleFolder;
    /**
     * Set when loadRecordMode adds this store as a folder listener of the sync manager, so
     * registration happens once; closeStatements removes the listener and clears the flag.
     */
    public boolean registered;
    /**
     * Soft references to loaded records, keyed by record number together with load mode. The
     * garbage collector may clear a referent at any time, and getCachedRecord and onProgress treat
     * a cleared entry as missing.
     */
    public final HashMap<RecordKey, SoftReference<DataRecord>> entryCache = new HashMap<RecordKey, SoftReference<DataRecord>>();
    /**
     * Strong references, keyed by record number alone, for records cached as permanent. They keep
     * the matching soft entry alive until getCachedRecord takes them out or removeFromCache drops
     * them.
     */
    public final HashMap<Integer, DataRecord> pinnedRecords = new HashMap<Integer, DataRecord>();
    /**
     * Guards both entryCache and pinnedRecords; every read and write of either map in this class
     * happens while holding it.
     */
    public final Object cacheLock = new Object();
    /**
     * Background loader; loadRecordMode and discardRecord enqueue records on it when their load
     * mode preloads, and closeStatements closes it last.
     */
    public final LoadQueue recordSyncer;

    /**
     * Only stores its arguments and creates the load queue; the folder statements and all SQL
     * statements are built lazily on first use.
     */
    public RecordStore(SQLiteDatabase db,
                       FolderInfoEntity folderInfo, VisibleFolderEntity folder) {
        super(db);
        recordSyncer = new LoadQueue(this);
        this.folderInfo = folderInfo;
        this.visibleFolder = folder;
    }

    /**
     * Builds an UPDATE that detaches this folder's subject rows and clears their sync flags. For a
     * non-placeholder folder with id 12 the result is "UPDATE subject SET
     * class_id=-1,folder_id=-1,...,full_update_required=0 WHERE folder_id=12".
     */
    public static String buildResetQuery(FolderInfoEntity folderInfo) {
        StringBuilder buf = new StringBuilder();
        buf.append("UPDATE subject SET ");
        // Placeholder folders keep the class_id of their rows; only ordinary folders reset it to
        // -1 as well.
        if (!folderInfo.isPlaceholder())
            buf.append("class_id=-1,");
        buf.append("folder_id=-1,timestamp=0,deleted=0,modified=0,wf_action=0,wf_comment=NULL,sync_error=0,sync_error_details=NULL,function=0,function_params=NULL,full_update_required=0");
        // Placeholder rows are matched by the folder ids -3 and -4 (saveRecord files placeholder
        // subject rows under -3); ordinary rows by this folder's own id, written as a literal.
        buf.append(folderInfo.isPlaceholder() ? " WHERE folder_id=-3 OR folder_id=-4" : " WHERE folder_id=" + folderInfo.getFolderId());
        return buf.toString();
    }

    /**
     * Fills in values from the row.
     *
     * @param map          The dest. map to put the names and values.
     * @param rawData      The source row data from backend.
     * @param index        The mapping of attribute IDs to names.
     * @param relatedItems List of temporary relation holders to receive data.
     */
    public static void fillValues(ContentValues map, RecordRowData rawData, EntityIndex index, ArrayList<RelationData> relatedItems) {
        // A null row leaves both the map and the relation list untouched, so callers still insert
        // the columns they put in themselves.
        if (rawData == null) {
            return;
        }
        // Names of attributes whose values are stored as a time of day; read once per call from
        // the index.
        Set timeAttributes = (Set) index.timeAttributes.getValue();
        {
            for (AttributeData attribute : rawData.getAttributes()) {
                String name = attribute.getName();
                String value = attribute.getValue();
                // Time attributes keep only their time part, placed on a fixed date
                if (!TextUtils.isEmpty(value) && timeAttributes.contains(name)) {
                    // Keeps everything after the first ten characters, the date part. A value made
                    // of a date followed by "T08:30:00" becomes "1970-01-01T08:30:00". A non-empty
                    // value shorter than ten characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    String timePart = value.substring(10);
                    value = "1970-01-01" + timePart;
                }
                // Square brackets quote the attribute name as an SQLite identifier, so the key
                // matches the bracketed column name in the master or entry table.
                map.put("[" + name + "]", value);
            }
        }
        {
            // Each relation's raw value goes into its own column, and the relation is also
            // collected so saveRecord can later create or refresh the subject row of the related
            // record.
            for (RelationData relation : rawData.getRelations()) {
                map.put("[" + relation.getName() + "]", relation.getValue());
                AbstractFolderTemplateEntity relDef = index.getRelationByName(relation.getName());
                // An unknown relation name stops the whole fill with a localized message; values
                // already put into the map stay there.
                if (relDef == null)
                    throw new UnsupportedOperationException(HeliosMobile.instance.getString(R.string.relationDefNotFound, relation.getName()));
                // The related class id is 0 when the definition requires a separate nonsub id
                // column, otherwise the definition's nonsub class id; syncDynRelations applies the
                // same rule.
                int nonsubClassId = relDef.isNonsubIdColRequired() ? 0 : relDef.getNonsubClassId();
                relation.setNonsubClassId(nonsubClassId);
                relatedItems.add(relation);
            }
        }
    }

    /**
     * Statement bundle for the master table; built on the first createRecord call and reused by
     * every later one.
     */
    public FolderStatements primaryTable;
    /**
     * Statement bundle for the entry table; only built when the folder has special tabs and stays
     * null otherwise, which createRecord checks before creating an entry store.
     */
    public FolderStatements entryTable;

    /**
     * Each of these statements is compiled on first use by the method that needs it, with the
     * class number inlined where the SQL has it, and closed in closeStatements.
     */
    public SQLiteStatement insertSubjectStatement;
    public SQLiteStatement deleteSubjectStatement;
    public SQLiteStatement tempStatement;
    public SQLiteStatement flagSumStatement;
    public SQLiteStatement insertActivityStatement;
    public SQLiteStatement deleteActivityStatement;
    public SQLiteStatement replaceStatement;

    public SQLiteStatement replaceRelationStatement;
    public SQLiteStatement replacePristineStatement;

    public SQLiteStatement subjectStatement;
    public SQLiteStatement countRelationStatement;

    public SQLiteStatement deleteObjectRelationStatement;
    public SQLiteStatement deleteRelationStatement;
    public SQLiteStatement deletePristineStatement;
    public SQLiteStatement deleteRelationPristineStatement;
    public SQLiteStatement deleteRelatedStatement;
    public SQLiteStatement deleteRelatedPristineStatement;
    public SQLiteStatement deleteSelfRelationStatement;
    public SQLiteStatement deleteSelfRelationPristineStatement;

    public SQLiteStatement updateRelationStatement;
    public SQLiteStatement updateRelatedStatement;
    public SQLiteStatement updatePristineStatement;
    public SQLiteStatement updateRelatedPristineStatement;
    public SQLiteStatement updateTimestampStatement;
    public SQLiteStatement moveSubjectStatement;
    public SQLiteStatement extraStatement;
    /**
     * Holders whose wrapped SQLiteStatement is closed in closeStatements.
     */
    public StatementHolder pendingStatement;
    public StatementHolder pendingStatementAlt;

    /**
     * Called by the sync manager for this folder. It walks the cache and, for each record that is
     * not being edited, either keeps it, reloads it through discardRecord, or marks it permanently
     * deleted. Cleared or deleted entries are then removed from both maps.
     */
    @Override
    public final void onProgress(int progress) {
        // Keys are collected here and removed only after the loop, because removing from
        // entryCache while iterating its entry set would throw ConcurrentModificationException.
        List<RecordKey> unsyncedRecords = new ArrayList<RecordKey>();
        synchronized (cacheLock) {
            for (Map.Entry<RecordKey, SoftReference<DataRecord>> kvp : entryCache.entrySet()) {
                DataRecord rec = kvp.getValue().get();
                // A cleared soft reference or a record already permanently deleted has nothing to
                // refresh, so its key is just scheduled for removal.
                if (rec == null || rec.isPermanentlyDeleted()) {
                    unsyncedRecords.add(kvp.getKey());
                    continue;
                }
                // Records that can still be edited are left untouched so pending edits are not
                // replaced by a reload.
                if (rec.canEdit())
                    continue;
                Boolean hasChanges = rec.hasChanges();
                if (hasChanges != null) {
                    // An unchanged record stays cached as is only when the folder has no relations
                    // or the record has no server id (id 0 or below); any other record reaches
                    // discardRecord and is reloaded.
                    if (!hasChanges && (!folderInfo.hasAnyRelations() || rec.id <= 0))
                        continue;
                    discardRecord(rec);
                } else {
                    // A null change state leads to removal. A record with a positive id is first
                    // switched to DELETED_PERMANENTLY, with requireState given the three states
                    // allowed before the switch, and its listeners are told. Records with id 0 or
                    // below are removed silently.
                    if (rec.id > 0) {
                        rec.requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);
                        rec.state = RecordState2.DELETED_PERMANENTLY;
                        rec.notifyListeners();
                    }
                    unsyncedRecords.add(kvp.getKey());
                }
            }
        }
        // removeFromCache takes cacheLock itself and also drops the pinned entry for the same
        // record number.
        if (unsyncedRecords.size() > 0) {
            for (RecordKey unsyncedKey : unsyncedRecords) {
                removeFromCache(unsyncedKey);
            }
        }
    }

    /**
     * Builds a DataRecord subclass for the record id without loading it. A record can be seeded
     * from a template record, a copy action and one default attribute value, applied in that order
     * to a temporary record. The primary and entry stores share the id, and the folder's class
     * number picks the subclass. An id of 0 yields a new, unsaved record.
     */
    public final DataRecord createRecord(int id, FormItemHolder defaultValue, RecordAction action, int templateId, LoadMode loadMode) {
        FolderInfoEntity folderInfo = this.folderInfo;
        // First call only: compile the master and, when present, entry statement bundles; later
        // calls reuse them.
        if (primaryTable == null) {
            // Each init call runs before the group field it fills is read; the calls repeat so
            // every read is preceded by its own init.
            folderInfo.initFormTabGroups();
            List primaryTabs = folderInfo.primaryTabGroup.formTabs;
            folderInfo.initRelationGroups();
            ArrayList primaryRelations = folderInfo.standardRelations;
            String primaryTableName = folderInfo.getMasterTableName();
            folderInfo.initFormTabGroups();
            List attributes = (List) folderInfo.primaryTabGroup.attributes.getValue();
            Boolean hasReadOnly = folderInfo.hasReadOnlyAttributes;
            // The read-only check runs over the primary attributes only when folderInfo has no
            // cached answer, and the result is stored back so later stores skip the loop.
            if (hasReadOnly == null) {
                hasReadOnly = false;
                for (Object attribute : attributes) {
                    AttributeEntity attributeEntity = (AttributeEntity) attribute;
                    if (attributeEntity != null && attributeEntity.isReadOnly()) {
                        hasReadOnly = true;
                        break;
                    }
                }
            }
            folderInfo.hasReadOnlyAttributes = hasReadOnly;
            // Master statements get a line number when any attribute is read-only or the primary
            // layout has tabs. Entry statements always get one and use object_id as their row key.
            boolean hasLineNumber = hasReadOnly ||
                    !((HashMap) folderInfo.getPrimaryLayout().tabs).isEmpty();
            primaryTable = new FolderStatements(database, folderInfo, (ArrayList) primaryTabs, primaryRelations, primaryTableName, null, hasLineNumber);
            if (folderInfo.hasSpecialTabs()) {
                folderInfo.initFormTabGroups();
                List entryTabs = folderInfo.secondaryTabGroup.formTabs;
                folderInfo.initRelationGroups();
                ArrayList entryRelations = folderInfo.specialRelations;
                String entryTableName = folderInfo.getEntryTableName();
                entryTable = new FolderStatements(database, folderInfo, (ArrayList) entryTabs, entryRelations, entryTableName, "object_id", true);
            }
        }
        DataRecord tmpRecord = null;
        // A template applies to a new record (id 0) with any positive template id. For an existing
        // record it applies only if the folder has special tabs and copies template entries.
        // Example: id 0 with template 7 uses it; id 5 with template 7 uses it only in
        // TemplateEntry mode.
        final boolean useTemplate = templateId > 0 && (id == 0 ||
                folderInfo.hasSpecialTabs() && folderInfo.getTemplateMode() == EntryCopyMode.TemplateEntry);
        // The template load ends up back in this method with id equal to templateId, so this check
        // stops it there. Example: template 7 loads record 7 with template 7, and that inner call
        // sees 7 == 7 and loads no further.
        if (useTemplate && templateId != id) { // don't endless loop
            // Load type 1 bypasses the cache, so the template is read fresh and can be changed
            // freely below.
            tmpRecord = loadRecordDefault(templateId,
                    1, templateId, LoadMode.DEFAULT);
            if (tmpRecord == null)
                throw new LoadException(HeliosMobile.instance.getResources().getString(R.string.recordNotFound));
            // Don't copy the reference and name
            tmpRecord.getHeader().setString("reference_subjektu", null);
            tmpRecord.getHeader().setString("nazev_subjektu", null);
        }
        // A copy action with a listener maps values from a row of another record into the
        // temporary record. That row is the entry with the given row id, or the header when the
        // row id is 0.
        if (action != null) {
            TabBinding listener = action.listener;
            if (listener != null) {
                if (tmpRecord == null)
                    tmpRecord = createRecord(0, null, null, 0, LoadMode.DEFAULT);
                DataRecord linkedRecord = HeliosMobile.instance.session.getRecord(action.recordRef, 2);
                int rowId = action.rowId;
                RecordRow srcInstance = rowId != 0 ? linkedRecord.getEntryByRowId(rowId) : linkedRecord.getHeader();
                // The linked record comes from the session with mode 2, and the listener writes
                // from the source row into the temporary record with mode 3.
                listener.apply(tmpRecord, srcInstance, 3);
            }
        }
        // A default value sets one attribute, either on the header or on the first entry row,
        // which is created when the record has no entries yet.
        if (defaultValue != null) {
            if (tmpRecord == null)
                tmpRecord = createRecord(0, null, null, 0, LoadMode.DEFAULT);
            final RecordRow targetInstance;
            if (!defaultValue.useFirstRow) {
                targetInstance = tmpRecord.getHeader();
            } else {
                app.datastore.RecordStore entries = tmpRecord.getEntries();
                if (entries.rows.size() == 0)
                    tmpRecord.createEntry();
                targetInstance = entries.getFirstRow();
            }
            String attributeValue = (String) defaultValue.attributeValue;
            targetInstance.setAttribute((RecordId) defaultValue.attributeId, attributeValue);
        }
        // The master store reads with the bundle's load SQL and its pristine-select SQL; the entry
        // store below uses the entry bundle the same way with the same id.
        FolderStatements primaryStatements = primaryTable;
        String recordSql = primaryStatements.loadSql;
        String duplicateSql = primaryStatements.selectPristineSql;
        SQLiteDatabase database = primaryStatements.database;
        app.datastore.RecordStore effectiveStore = new app.datastore.RecordStore(id, database, recordSql, duplicateSql, primaryStatements);
        app.datastore.RecordStore linkedStore = null;
        if (entryTable != null) {
            FolderStatements entryStatements = entryTable;
            String entrySql = entryStatements.loadSql;
            String pristineSql = entryStatements.selectPristineSql;
            database = entryStatements.database;
            linkedStore = new app.datastore.RecordStore(id, database, entrySql, pristineSql, entryStatements);
        }
        DataRecord currentInstance;
        {
            // Each listed class number maps to a DataRecord subclass, some of them sharing a class
            // with a different trailing argument. Every other number gets a plain DataRecord. All
            // branches receive the same stores, id, template record, action and load mode.
            switch (folderInfo.getClassNumber()) {
                case 63:
                    currentInstance = new InvoiceDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 0);
                    break;
                case 65:
                    currentInstance = new RemainingAmountDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 92:
                    currentInstance = new ParameterRecordType(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 2);
                    break;
                case 111:
                    currentInstance = new InvoiceDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 1);
                    break;
                case 343:
                    currentInstance = new BasicDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 347:
                    currentInstance = new ItemSource(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 0);
                    break;
                case 499:
                    currentInstance = new InventoryFragment(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 550:
                    currentInstance = new ItemSource(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 2);
                    break;
                case 669:
                    currentInstance = new ItemSource(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 3);
                    break;
                case 886:
                    currentInstance = new TerminalPaymentRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 978:
                    currentInstance = new ParameterRecordType(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 1);
                    break;
                case 982:
                    currentInstance = new QuestionnaireRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 988:
                    currentInstance = new ItemSource(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 1);
                    break;
                case 1020:
                    currentInstance = new PaymentRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 1028:
                    currentInstance = new ParameterRecordType(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode, 0);
                    break;
                case 2211:
                    currentInstance = new QuestionField(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 2353:
                    currentInstance = new ReceiptRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 2356:
                    currentInstance = new EetResponseHandler(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 2385:
                    currentInstance = new CashDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 2388:
                    currentInstance = new SurchargeDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 1400119:
                    currentInstance = new LocationRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 1400148:
                    currentInstance = new SignatureField(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 1400204:
                    currentInstance = new StandardDocument(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 1400294:
                    currentInstance = new SimpleEntry(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                case 2800022:
                    currentInstance = new FieldMetadata(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
                default:
                    currentInstance = new DataRecord(this, effectiveStore, linkedStore, id, tmpRecord, action, loadMode);
                    break;
            }
        }
        return currentInstance;
    }

    /**
     * Creates the record and loads it from the database; returns null when load() reports failure,
     * so callers must handle null.
     */
    public final DataRecord loadRecord(int id, int templateRef, LoadMode loadMode) {
        DataRecord result = createRecord(id, null, null, templateRef, loadMode);
        long timeBefore = System.nanoTime();
        Trace trace = FirebasePerformance.getInstance().newTrace("record_load");
        trace.start();
        // A performance trace named record_load is started before the load. It is stopped only
        // after a slow load with a current user, once the user's initialization, class number, id
        // and entry count have been attached.
        if (!result.load())
            result = null;
        else {
            double loadDurationSecs = (System.nanoTime() - timeBefore) / 1000000000D;
            // The threshold is in seconds: a load taking 120,000,000 ns gives 0.12 s, which is
            // above 0.05 and gets the attributes; 30,000,000 ns gives 0.03 s and does not.
            if (loadDurationSecs > 0.05) {
                UserEntity user = HeliosMobile.getCurrentUser();
                if (user != null) {
                    trace.putAttribute("initialization", user.getInitialization().getName());
                    trace.putAttribute("record_class", String.valueOf(folderInfo.getClassNumber()));
                    trace.putAttribute("record_id", String.valueOf(id));
                    app.datastore.RecordStore entries = result.getEntries();
                    int count = entries != null ? entries.rows.size() : 0;
                    trace.putMetric("entry_count", count);
                    trace.stop();
                }
            }
        }
        return result;
    }

    /**
     * Removes the links of one relation type that start from the given record and object (0 for
     * the master row, the entry's object id otherwise) from dyn_relation and then from
     * dyn_relation_pristine, so both tables drop the same rows.
     */
    public final void deleteRelationsByObject(int recordNumber, int hegId, int relationId) {
        if (deleteObjectRelationStatement == null)
            deleteObjectRelationStatement = compileDeleteObjectRelation("dyn_relation");
        SQLiteStatement srcStatement = deleteObjectRelationStatement;
        srcStatement.clearBindings();
        srcStatement.bindLong(1, recordNumber);
        srcStatement.bindLong(2, hegId);
        srcStatement.bindLong(3, relationId);
        srcStatement.execute();
        if (deletePristineStatement == null)
            deletePristineStatement = compileDeleteObjectRelation("dyn_relation_pristine");
        SQLiteStatement pristineStatement = deletePristineStatement;
        pristineStatement.clearBindings();
        pristineStatement.bindLong(1, recordNumber);
        pristineStatement.bindLong(2, hegId);
        pristineStatement.bindLong(3, relationId);
        pristineStatement.execute();
    }

    /**
     * Compiles a DELETE for the given relation table with parameters record_number, object_id and
     * relation_id, in that order; the class number is fixed in the SQL.
     */
    public final SQLiteStatement compileDeleteObjectRelation(String str) {
        StringBuilder buf = new StringBuilder("DELETE FROM ").append(str)
                .append(" WHERE record_number=? AND nonsub_class_id=").append(folderInfo.getEffectiveClassNumber());
        buf.append(" AND object_id=? AND relation_id=?");
        return database.compileStatement(buf.toString());
    }

    /**
     * Compiles a DELETE for every link in which the record takes part on either side; the record
     * number is bound to both parameters.
     */
    public final SQLiteStatement compileDeleteSelfRelation(String str) {
        StringBuilder buf = new StringBuilder("DELETE FROM ").append(str)
                .append(" WHERE ((related_record_number=? AND related_nonsub_class_id=");
        FolderInfoEntity folderInfo = this.folderInfo;
        buf.append(folderInfo.getEffectiveClassNumber()).append(") OR (record_number=? AND nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber()).append("))");
        return database.compileStatement(buf.toString());
    }

    /**
     * Compiles a DELETE for links of this folder's relation types on either side of a record. With
     * relation groups 5 and 7 the tail reads "AND relation_id IN (5,7)". moveRecord only calls
     * this when the folder has relation groups.
     */
    public final SQLiteStatement compileDeleteRelationsByType(String str) {
        StringBuilder buf = new StringBuilder("DELETE FROM ").append(str)
                .append(" WHERE ((related_record_number=? AND related_nonsub_class_id=");
        FolderInfoEntity folderInfo = this.folderInfo;
        buf.append(folderInfo.getEffectiveClassNumber()).append(") OR (record_number=? AND nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber()).append(")) AND relation_id IN (");
        boolean hasPrefix = true;
        for (RelationPair relationGroup : (ArrayList<RelationPair>) folderInfo.getRelationGroups()) {
            // The flag skips the comma before the first id only, so the ids come out
            // comma-separated.
            if (hasPrefix)
                hasPrefix = false;
            else {
                buf.append(",");
            }
            buf.append(relationGroup.id);
        }
        buf.append(")");
        return database.compileStatement(buf.toString());
    }

    /**
     * Compiles a DELETE for links where the record is the related side, with parameters
     * related_record_number and relation_id.
     */
    public final SQLiteStatement compileDeleteRelation(String str) {
        StringBuilder buf = new StringBuilder("DELETE FROM ").append(str)
                .append(" WHERE related_record_number=? AND related_nonsub_class_id=").append(folderInfo.getEffectiveClassNumber());
        buf.append(" AND relation_id=?");
        return database.compileStatement(buf.toString());
    }

    /**
     * Compiles an UPDATE that renumbers the related side of links; parameter 1 is the new number
     * and parameter 2 the old one.
     */
    public final SQLiteStatement compileMoveRelatedRelation(String str) {
        return database.compileStatement(new StringBuilder("UPDATE ").append(str).append(
                " SET related_record_number=? WHERE related_record_number=? AND related_nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber()).toString());
    }

    /**
     * Compiles an UPDATE that renumbers the owning side of links; parameter 1 is the new number
     * and parameter 2 the old one.
     */
    public final SQLiteStatement compileMoveRelation(String str) {
        return database.compileStatement(new StringBuilder("UPDATE ").append(str).append(
                " SET record_number=? WHERE record_number=? AND nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber()).toString());
    }

    /**
     * Removes the links of one relation type that point at the record from the other side, in
     * dyn_relation and then dyn_relation_pristine; unlike deleteRelationsByObject it does not
     * restrict by object id.
     */
    public final void deleteRelationsBetween(int recordNumber, int relationId) {
        if (deleteRelationStatement == null)
            deleteRelationStatement = compileDeleteRelation("dyn_relation");
        SQLiteStatement statement = deleteRelationStatement;
        statement.clearBindings();
        statement.bindLong(1, recordNumber);
        statement.bindLong(2, relationId);
        statement.execute();
        if (deleteRelationPristineStatement == null)
            deleteRelationPristineStatement = compileDeleteRelation("dyn_relation_pristine");
        SQLiteStatement pristineStatement = deleteRelationPristineStatement;
        pristineStatement.clearBindings();
        pristineStatement.bindLong(1, recordNumber);
        pristineStatement.bindLong(2, relationId);
        pristineStatement.execute();
    }

    /**
     * Deletes the record's subject row. With keepEntry the reference, name and action flag are
     * read first and a stub row is inserted again with them, so other records can still refer to
     * it. Without keepEntry a placeholder folder also loses every link on either side, in both
     * relation tables.
     */
    public final void deleteSubject(int recordNumber, boolean keepEntry) {
        String valueReference = null;
        String valueName = null;

        int actionValue = -1;
        if (keepEntry) {
            RecordCursor recordCursor = querySubject(recordNumber);
            Cursor dataCursor = (Cursor) recordCursor.target;
            try {
                // Columns 0 and 1 of the subject projection are the reference and name; column 11
                // equal to -2 is carried over as -2, anything else becomes -1.
                if (dataCursor.moveToNext()) {
                    valueReference = dataCursor.getString(0);
                    valueName = dataCursor.getString(1);
                    if (dataCursor.getInt(11) == -2)
                        actionValue = -2;
                } else {
                    // With keepEntry and no subject row there is nothing to preserve, so nothing
                    // is deleted; the finally block still closes the cursor.
                    return;
                }
            } finally {
                recordCursor.closeCursor();
            }
        }
        SQLiteStatement deleteStatement = deleteSubjectStatement;
        FolderInfoEntity entry = folderInfo;
        // The DELETE is compiled on first use with this folder's class number fixed in its SQL.
        if (deleteStatement == null)
            deleteSubjectStatement = database.compileStatement("DELETE FROM subject WHERE record_number=? AND nonsub_class_id=" +
                    entry.getEffectiveClassNumber());
        SQLiteStatement statement = deleteSubjectStatement;
        statement.clearBindings();
        statement.bindLong(1, recordNumber);
        statement.execute();
        if (keepEntry) {
            insertSubject(valueReference, valueName, recordNumber,
                    actionValue, entry.getEffectiveClassNumber());
        } else if (entry.isPlaceholder()) {
            if (deleteSelfRelationStatement == null)
                deleteSelfRelationStatement = compileDeleteSelfRelation("dyn_relation");
            SQLiteStatement relationStatement = deleteSelfRelationStatement;
            relationStatement.clearBindings();
            relationStatement.bindLong(1, recordNumber);
            relationStatement.bindLong(2, recordNumber);
            relationStatement.execute();
            if (deleteSelfRelationPristineStatement == null)
                deleteSelfRelationPristineStatement = compileDeleteSelfRelation("dyn_relation_pristine");
            SQLiteStatement pristineStatement = deleteSelfRelationPristineStatement;
            pristineStatement.clearBindings();
            pristineStatement.bindLong(1, recordNumber);
            pristineStatement.bindLong(2, recordNumber);
            pristineStatement.execute();
        }
    }

    /**
     * Runs a SELECT DISTINCT relation_id over links with the record on either side.
     * simpleQueryForLong reads the first column of the first row; when no row matches it throws
     * SQLiteDoneException and -1 is returned.
     */
    public final int countRelations(int recordNumber) {
        long relationCount;
        if (countRelationStatement == null) {
            StringBuilder buf = new StringBuilder("SELECT DISTINCT relation_id");
            FolderInfoEntity folderInfo = this.folderInfo;
            buf.append(" FROM dyn_relation WHERE ((related_record_number=? AND related_nonsub_class_id=").
                    append(folderInfo.getEffectiveClassNumber()).
                    append(") OR (record_number=? AND nonsub_class_id=").
                    append(folderInfo.getEffectiveClassNumber()).
                    append("))");
            countRelationStatement = database.compileStatement(buf.toString());
        }
        SQLiteStatement sqlStatement = countRelationStatement;
        sqlStatement.clearBindings();
        sqlStatement.bindLong(1, recordNumber);
        sqlStatement.bindLong(2, recordNumber);
        try {
            relationCount = sqlStatement.simpleQueryForLong();
        } catch (SQLiteDoneException ignored) {
            relationCount = -1;
        }
        return (int) relationCount;
    }

    /**
     * Loads through loadRecordMode with no pinning, default holder or action; load type 1 reads
     * straight from the database.
     */
    public final DataRecord loadRecordDefault(int recordRef, int loadType, int templateRef, LoadMode loadMode) {
        return loadRecordMode(recordRef, loadType, false, null, null, templateRef, loadMode);
    }

    /**
     * Returns a record for the id. Id 0 always gives a new record built from the holder, action
     * and template. Type 1 loads without the cache, type 2 uses the cache and loads on a miss, and
     * type 3 only looks in the cache and may return null. The cache argument pins the loaded
     * record.
     */
    public final DataRecord loadRecordMode(int recordRef, int loadType, boolean cache, FormItemHolder defaultHolder, RecordAction action, int templateRef, LoadMode loadMode) {
        if (recordRef == 0)
            return createRecord(recordRef, defaultHolder, action, templateRef, loadMode);
        boolean allowCache;
        switch (loadType) {
            case 1:
                allowCache = false;
                break;
            case 2:
            case 3:
                allowCache = true;
                break;
            default:
                throw null;
        }
        if (!allowCache)
            return loadRecord(recordRef, templateRef, loadMode);
        DataRecord result = getCachedRecord(recordRef, loadMode, true);
        if (loadType == 3)
            return result;
        // On a miss with a preloading mode, an empty pending record carrying the requested id is
        // returned at once while the load queue fetches the data; otherwise the record is loaded
        // synchronously.
        if (result == null) {
            if (loadMode.preloads) {
                result = createRecord(0, null, null, 0, loadMode);
                result.pending = true;
                result.id = recordRef;
                recordSyncer.enqueue(cache, recordRef, templateRef, loadMode, false);
            } else
                result = loadRecord(recordRef, templateRef, loadMode);
            // A failed synchronous load yields null, which is returned without being cached.
            if (result != null)
                cacheRecord(cache, result, null);
        }
        // The first cached access registers this store with the sync manager so onProgress runs
        // for this folder; without a sync manager it retries on the next call.
        if (!registered) {
            ActionBarHelper syncManager = HeliosMobile.getSyncManager();
            if (syncManager != null) {
                syncManager.addFolderListener(folderInfo.getFolderId(), this);
                registered = true;
            }
        }
        return result;
    }

    /**
     * Looks up the pinned map first, then the soft cache for the exact record number and mode.
     * With keepEntry set, a pinned record is unpinned as it is read. A soft entry that is present
     * replaces the pinned result, and a result that is not editable is evicted and reported as
     * null.
     */
    public final DataRecord getCachedRecord(int recordRef, LoadMode loadMode, boolean keepEntry) {
        DataRecord result;
        synchronized (cacheLock) {
            DataRecord pinnedRecord = pinnedRecords.get(recordRef);
            if (pinnedRecord != null) {
                result = pinnedRecord;
                if (keepEntry)
                    pinnedRecords.remove(recordRef);
            } else
                result = null;
        }
        RecordKey recordKey = new RecordKey(recordRef, loadMode);
        SoftReference<DataRecord> cacheEntry;
        synchronized (cacheLock) {
            cacheEntry = entryCache.get(recordKey);
        }
        if (cacheEntry != null) {
            result = cacheEntry.get();
        }
        if (result != null && !result.isEditable()) {
            removeFromCache(recordKey);
            result = null;
        }
        return result;
    }

    /**
     * Builds the workflow view of the record and returns null when its load fails.
     */
    public final RecordEntity loadWorkflowRecord(int refNumber) {
        RecordEntity workflowRecord = new RecordEntity(this, refNumber, true);
        if (!workflowRecord.load())
            workflowRecord = null;
        return workflowRecord;
    }

    /**
     * Reads the subject row for the id in this folder's class; the caller owns the returned cursor
     * and must close it, as deleteSubject does in its finally block.
     */
    public final RecordCursor querySubject(int id) {
        String[] projection = RecordCursor.SUBJECT_PROJECTION;
        StringBuilder selection = new StringBuilder("record_number=").append(id).append(" AND nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber());
        Cursor c = database.query("subject", projection, selection.toString(), null, null, null, null);
        return new RecordCursor(c);
    }

    /**
     * Returns the activity ids stored for the record in this folder's class, in cursor order; an
     * empty list when it has none.
     */
    public final ArrayList<Integer> getWorkflowActivityIds(int id) {
        String[] columns = new String[]{"activity_id"};
        StringBuilder selection = new StringBuilder("record_number=").append(id).append(" AND nonsub_class_id=").
                append(folderInfo.getEffectiveClassNumber());
        Cursor data = database.query("wf_record_activity", columns, selection.toString(), null, null, null, null);
        ArrayList<Integer> result = new ArrayList<Integer>();
        while (data.moveToNext())
            result.add(data.getInt(0));
        data.close();
        return result;
    }

    /**
     * REPLACEs one link row. Normally the record owns the link through the given object and points
     * at the related record. With swapped the sides trade places and object_id becomes 0. Example:
     * id 10, object 3, related 42, class C gives (10, own class, 3, 42, C, refId), or (42, C, 0,
     * 10, own class, refId) when swapped.
     */
    public final void insertRelation(int id, int hegId, int relationId, int classNumber, int refId, boolean swapped) {
        if (replaceRelationStatement == null)
            replaceRelationStatement = database.compileStatement("REPLACE INTO dyn_relation (record_number,nonsub_class_id,object_id,related_record_number,related_nonsub_class_id,relation_id) VALUES (?,?,?,?,?,?)");
        SQLiteStatement bindStatement = replaceRelationStatement;
        bindStatement.clearBindings();
        bindStatement.bindLong(1, swapped ? relationId : id);
        bindStatement.bindLong(2, swapped ? classNumber : folderInfo.getEffectiveClassNumber());
        bindStatement.bindLong(3, swapped ? 0 : hegId);
        bindStatement.bindLong(4, swapped ? id : relationId);
        bindStatement.bindLong(5, swapped ? folderInfo.getEffectiveClassNumber() : classNumber);
        bindStatement.bindLong(6, refId);
        bindStatement.execute();
    }

    /**
     * Makes the stored links of one row match the server row. For each relation type the server
     * sends, the old links are deleted and the received ones inserted. Types the row defines but
     * the server omits are cleared at the end. Each inserted relation is also added to syncTargets
     * for saveRecord. Returns whether any link was inserted.
     */
    public final boolean syncDynRelations(int id, int hegId, ArrayList<RelationPair> relations, RecordRowData masterRow, ArrayList<RelationData> syncTargets) {
        SparseArray<RelationPair> temp = new SparseArray<RelationPair>();
        for (RelationPair pair : relations) {
            // Starts with every relation type of the row; each one the server sends is crossed off
            // below, so what stays afterwards has no server data.
            temp.put(pair.id, pair);
        }
        boolean hasEntries = false;
        for (DynRelationData dynRel : masterRow.getDynRelations()) {
            int refId = dynRel.getHegId();
            RelationPair pair = folderInfo.getRelationGroupById(refId);
            temp.remove(refId);
            // A type the folder does not know is ignored after being crossed off.
            if (pair == null)
                continue;
            if (pair.hasDirect())
                deleteRelationsByObject(id, hegId, refId);
            if (pair.hasReverse())
                deleteRelationsBetween(id, refId);
            // When the type has both directions, each related record's side chooses which
            // definition to use and whether the link is stored swapped.
            if (pair.hasBoth()) {
                for (RelationData record : dynRel.getRelatedRecords()) {
                    DynRelationEntity hegEntity = record.isRightSide() ? pair.reverseRelation : pair.directRelation;
                    int directNonsub = hegEntity.isNonsubIdColRequired() ? 0 : hegEntity.getNonsubClassId();
                    insertRelation(id, hegId, record.getValue(), directNonsub, hegEntity.getHegId(), hegEntity.isRightSide());
                    record.setAttachment(hegEntity.hasAttachmentStorageType());
                    record.setNonsubClassId(directNonsub);
                    syncTargets.add(record);
                    hasEntries = true;
                }
            } else {
                // With one direction, a reverse-only type stores every link swapped through the
                // reverse definition, otherwise through the direct one.
                boolean reverse = pair.hasReverse();
                DynRelationEntity target = reverse ? pair.reverseRelation : pair.directRelation;
                int relation = target.isNonsubIdColRequired() ? 0 : target.getNonsubClassId();
                for (RelationData relObj : dynRel.getRelatedRecords()) {
                    insertRelation(id, hegId, relObj.getValue(), relation, target.getHegId(), reverse);
                    relObj.setAttachment(target.hasAttachmentStorageType());
                    relObj.setNonsubClassId(relation);
                    syncTargets.add(relObj);
                    hasEntries = true;
                }
            }
        }
        // Types absent from the server row lose their stored links, so removed relations do not
        // linger locally.
        for (int i = 0; i < temp.size(); i++) {
            RelationPair pair = temp.valueAt(i);
            int refId = pair.id;
            if (pair.hasDirect())
                deleteRelationsByObject(id, hegId, refId);
            if (pair.hasReverse())
                deleteRelationsBetween(id, refId);
        }
        return hasEntries;
    }

    /**
     * Stores the workflow activity ids of a record. Without addOrReplace the record's old
     * activities are deleted first. With enabled, activities are skipped when the record has no
     * subject row, as getTimestamp then returns null.
     */
    public final void saveWorkflowActivities(int id, ArrayList<WorkflowActivity> workflows,
                                             boolean addOrReplace, boolean enabled) {
        FolderInfoEntity folderInfo = this.folderInfo;
        if (!addOrReplace) {
            // Delete old workflow activities
            if (deleteActivityStatement == null)
                deleteActivityStatement = database.compileStatement("DELETE FROM wf_record_activity WHERE record_number=? AND nonsub_class_id=" +
                        folderInfo.getEffectiveClassNumber());
            SQLiteStatement deleteActivity = deleteActivityStatement;
            deleteActivity.clearBindings();
            deleteActivity.bindLong(1, id);
            deleteActivity.execute();
        }
        if (insertActivityStatement == null)
            insertActivityStatement = database.compileStatement("INSERT INTO wf_record_activity (record_number,nonsub_class_id,activity_id) VALUES (?," + folderInfo.getEffectiveClassNumber() + ",?)");
        SQLiteStatement insertActivity = insertActivityStatement;
        for (WorkflowActivity wa : workflows) {
            // Skip when the subject row of the record is missing
            if (enabled && getTimestamp(id, folderInfo.getEffectiveClassNumber()) == null)
                continue;
            insertActivity.clearBindings();
            insertActivity.bindLong(1, id);
            insertActivity.bindLong(2, wa.getId());
            insertActivity.execute();
        }
    }

    /**
     * Applies a record from the server. A deleted record keeps only a stub subject row. Otherwise
     * the old subject row is removed, the workflow definitions are stored through the user's DAO,
     * and the record is saved with its activities.
     */
    public final void updateRecord(int id, RecordData record, DataRecord localRecord, UserEntity user) throws SQLException {
        deleteSubject(id, record.isDeleted());
        if (!record.isDeleted()) {
            user.getDatabaseHelper().getWfActivityDao().createOrUpdate(record.getWorkflow());
            saveRecord(record, true, localRecord, null);
        }
    }

    /**
     * Writes a server record into the local tables and returns the id used, or 0 when nothing
     * beyond workflow was written. A null localId uses the server number, zero or positive takes
     * the next free subject id, and a negative value is used as given. Unchanged, locally modified
     * and placeholder records stop early.
     */
    public final int saveRecord(RecordData recordData, boolean saveWorkflow, DataRecord record, Integer localId) {
        saveWorkflow &= folderInfo.isWorkflow();
        int id = localId == null ? recordData.getRecordNumber() :
                (localId >= 0 ? nextId("subject") : localId);
        Long timestamp = getTimestamp(id, folderInfo.getEffectiveClassNumber());
        SQLiteDatabase database = this.database;
        if (timestamp != null) {
            // Same timestamp as stored means the data is unchanged; only the activities may be
            // refreshed.
            if (timestamp == recordData.getTimestamp()) {
                if (saveWorkflow)
                    saveWorkflowActivities(id, recordData.getWorkflow(), false, false);
                return 0;
            }
            if (!folderInfo.isPlaceholder()) {
                if (flagSumStatement == null)
                    flagSumStatement = database.compileStatement("SELECT deleted+modified+wf_action+function flag_sum FROM subject WHERE record_number = ? AND nonsub_class_id=" + folderInfo.getEffectiveClassNumber());
                SQLiteStatement flagStatement = flagSumStatement;
                flagStatement.clearBindings();
                flagStatement.bindLong(1, id);
                try {
                    // A positive sum of the deleted, modified, wf_action and function flags means
                    // local changes are waiting, so the server copy is not written over them. A
                    // missing row throws SQLiteDoneException and falls through.
                    if (flagStatement.simpleQueryForLong() > 0)
                        return 0;
                } catch (SQLiteDoneException ignored) {
                }
                // Remove any stale previous data
                if (timestamp > 0)
                    deleteSubject(id, false);
            }
        }
        // Placeholder folders keep only the subject row. A known row with a newer server timestamp
        // is moved to folder -3 and gets the new timestamp; an unknown row is inserted as a stub.
        if (folderInfo.isPlaceholder()) {
            if (timestamp != null) {
                if (timestamp < recordData.getTimestamp()) {
                    updateFolder(id, -3);
                    // Update timestamp
                    long newTimestamp = recordData.getTimestamp();
                    int classNumber = folderInfo.getEffectiveClassNumber();
                    if (updateTimestampStatement == null)
                        updateTimestampStatement = database.compileStatement("UPDATE subject SET timestamp=? WHERE record_number=? AND nonsub_class_id=?");
                    SQLiteStatement statement = updateTimestampStatement;
                    statement.clearBindings();
                    statement.bindLong(1, newTimestamp);
                    statement.bindLong(2, id);
                    statement.bindLong(3, classNumber);
                    statement.execute();
                }
            } else {
                // Insert stub
                SQLiteStatement statement = getReplaceStatement();
                statement.clearBindings();
                statement.bindLong(1, id);
                statement.bindLong(4, -2);
                statement.bindLong(5, 0);
                statement.bindLong(6, -3);
                statement.bindLong(7, recordData.getTimestamp());
                statement.bindLong(8, 0);
                statement.bindLong(10, 0);
                statement.execute();
            }
            return 0;
        }
        boolean any;
        ArrayList<RelationData> relations = new ArrayList<RelationData>();
        {
            SQLiteStatement statement = getReplaceStatement();
            statement.clearBindings();
            statement.bindLong(1, id);
            String reference = recordData.getReference();
            if (reference == null)
                statement.bindNull(2);
            else
                statement.bindString(2, reference);
            String name = recordData.getName();
            if (name == null)
                statement.bindNull(3);
            else
                statement.bindString(3, name);
            // class_id is negated for locally created records: class 100 is stored as 100 for a
            // server record and as -100 when a localId is given.
            statement.bindLong(4, folderInfo.getClassNumber() * (localId == null ? 1 : -1));
            statement.bindLong(5, folderInfo.getEffectiveClassNumber());
            statement.bindLong(6, folderInfo.getFolderId());
            statement.bindLong(7, recordData.getTimestamp());
            // Type, lock and note come from the in-memory record when one is supplied, otherwise
            // they are zero or null.
            if (record != null) {
                statement.bindLong(8, record.typeId);
                String typeName = record.typeName;
                if (typeName == null)
                    statement.bindNull(9);
                else
                    statement.bindString(9, typeName);
                statement.bindLong(10, record.lockId);
                String note = record.note;
                if (note != null)
                    statement.bindString(11, note);
                else
                    statement.bindNull(11);
            } else {
                statement.bindLong(8, 0);
                statement.bindNull(9);
                statement.bindLong(10, 0);
                statement.bindNull(11);
            }
            statement.execute();
            // Insert master record data
            {
                ContentValues valueSet = new ContentValues();
                // The master row is keyed by record number and also holds the reference and name;
                // fillValues adds the attributes and collects relation values.
                valueSet.put("record_number", id);
                valueSet.put("reference_subjektu", recordData.getReference());
                valueSet.put("nazev_subjektu", recordData.getName());
                MasterRowData masterData = recordData.getMaster();
                folderInfo.initFormTabGroups();
                fillValues(valueSet, masterData, folderInfo.primaryTabGroup, relations);
                database.insertOrThrow(folderInfo.getMasterTableName(), null, valueSet);
            }
            folderInfo.initRelationGroups();
            // Master row links use object id 0; the result records whether any link was inserted.
            any = syncDynRelations(id, 0, folderInfo.standardRelations,
                    recordData.getMaster(), relations);
            // Insert entry data
            if (recordData.getEntries() != null) {
                // Each entry row is inserted under its object id and its own links are synced with
                // that id; any link in any row sets the flag.
                for (EntryRowData rowData : recordData.getEntries()) {
                    ContentValues valueSet = new ContentValues();
                    valueSet.put("record_number", id);
                    valueSet.put("object_id", rowData.getObjectId());
                    folderInfo.initFormTabGroups();
                    fillValues(valueSet, rowData,
                            folderInfo.secondaryTabGroup, relations);
                    database.insertOrThrow(folderInfo.getEntryTableName(), null, valueSet);
                    int objectId = rowData.getObjectId();
                    folderInfo.initRelationGroups();
                    any |= syncDynRelations(id, objectId,
                            folderInfo.specialRelations, rowData, relations);
                }
            }
        }
        // Insert referenced items
        for (RelationData relationData : relations) {
            int v = relationData.getValue();
            if (getTimestamp(v, relationData.getNonsubClassId()) != null) {
                if (relationData.isAttachment()) {
                    String reference = relationData.getValueReference();
                    String name = relationData.getValueName();
                    if (relationStmt == null)
                        relationStmt = database.compileStatement("UPDATE subject SET reference_subjektu=?,nazev_subjektu=? WHERE record_number=? AND nonsub_class_id=?");
                    SQLiteStatement statement = relationStmt;
                    statement.clearBindings();
                    if (reference == null)
                        statement.bindNull(1);
                    else
                        statement.bindString(1, reference);
                    if (name == null)
                        statement.bindNull(2);
                    else
                        statement.bindString(2, name);
                    statement.bindLong(3, v);
                    statement.bindLong(4, relationData.getNonsubClassId());
                    statement.execute();
                }
            } else {
                insertSubject(relationData.getValueReference(), relationData.getValueName(),
                        v, relationData.isAttachment() ? -2 : -1, relationData.getNonsubClassId());
            }
        }
        // Insert workflows
        if (saveWorkflow)
            saveWorkflowActivities(id, recordData.getWorkflow(), true, false);

        // When links were written, every link of this record on either side is copied into
        // dyn_relation_pristine, so the copy holds the rows as received.
        if (any) {
            // Sync relation table copy
            if (replacePristineStatement == null) {
                final int effectiveClassNumber = folderInfo.getEffectiveClassNumber();
                replacePristineStatement = database.compileStatement("REPLACE INTO dyn_relation_pristine " +
                    "SELECT * FROM dyn_relation WHERE (record_number=? AND nonsub_class_id=" +
                        effectiveClassNumber + ") OR (related_record_number=? AND related_nonsub_class_id=" + effectiveClassNumber + ")");
            }
            SQLiteStatement statement = replacePristineStatement;
            statement.clearBindings();
            statement.bindLong(1, id);
            statement.bindLong(2, id);
            statement.execute();
        }
        return id;
    }

    /**
     * Returns the folder ids of both ends of every link that involves the record, two entries per
     * link, the owning side first. Links whose either end has no subject row are left out by the
     * inner joins, and duplicates are kept.
     */
    public final ArrayList<Integer> getRelatedFolderIds(int refNumber) {
        ArrayList<Integer> result = new ArrayList<Integer>();
        int classNumber = folderInfo.getEffectiveClassNumber();
        Cursor data = database.rawQuery("SELECT sl.folder_id, sr.folder_id FROM dyn_relation r"
                + " JOIN subject sl ON (r.record_number=sl.record_number AND r.nonsub_class_id=sl.nonsub_class_id)"
                + " JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id)" +
                " WHERE (r.record_number=" + refNumber + " AND r.nonsub_class_id=" + classNumber + ") OR " +
                "(r.related_record_number=" + refNumber + " AND r.related_nonsub_class_id=" + classNumber + ")", null);
        while (data.moveToNext()) {
            result.add(data.getInt(0));
            result.add(data.getInt(1));
        }
        data.close();
        return result;
    }

    /**
     * Drops the soft entry for this exact mode and any pinned record with the same number,
     * whatever its mode.
     */
    public final void removeFromCache(RecordKey item) {
        synchronized (cacheLock) {
            entryCache.remove(item);
            pinnedRecords.remove(Integer.valueOf(item.recordNumber));
        }
    }

    /**
     * Closes the superclass statements, both folder bundles and every compiled statement, then
     * stops listening for sync progress, empties both caches and closes the load queue.
     */
    @Override
    public final void closeStatements() {
        super.closeStatements();
        if (primaryTable != null)
            primaryTable.close();
        if (entryTable != null)
            entryTable.close();
        if (insertSubjectStatement != null) {
            insertSubjectStatement.close();
        }
        if (deleteSubjectStatement != null) {
            deleteSubjectStatement.close();
        }
        if (tempStatement != null) {
            tempStatement.close();
        }
        if (flagSumStatement != null) {
            flagSumStatement.close();
        }
        if (insertActivityStatement != null) {
            insertActivityStatement.close();
        }
        if (deleteActivityStatement != null) {
            deleteActivityStatement.close();
        }
        if (replaceStatement != null) {
            replaceStatement.close();
        }
        if (updateTimestampStatement != null) {
            updateTimestampStatement.close();
        }
        if (moveSubjectStatement != null) {
            moveSubjectStatement.close();
        }
        if (replaceRelationStatement != null) {
            replaceRelationStatement.close();
        }
        if (replacePristineStatement != null) {
            replacePristineStatement.close();
        }
        if (subjectStatement != null) {
            subjectStatement.close();
        }
        if (deleteObjectRelationStatement != null) {
            deleteObjectRelationStatement.close();
        }
        if (deleteRelationStatement != null) {
            deleteRelationStatement.close();
        }
        if (deletePristineStatement != null) {
            deletePristineStatement.close();
        }
        if (deleteRelationPristineStatement != null) {
            deleteRelationPristineStatement.close();
        }
        if (deleteRelatedStatement != null) {
            deleteRelatedStatement.close();
        }
        if (deleteRelatedPristineStatement != null) {
            deleteRelatedPristineStatement.close();
        }
        if (deleteSelfRelationStatement != null) {
            deleteSelfRelationStatement.close();
        }
        if (deleteSelfRelationPristineStatement != null) {
            deleteSelfRelationPristineStatement.close();
        }
        if (updateRelationStatement != null) {
            updateRelationStatement.close();
        }
        if (updateRelatedStatement != null) {
            updateRelatedStatement.close();
        }
        if (updatePristineStatement != null) {
            updatePristineStatement.close();
        }
        if (updateRelatedPristineStatement != null) {
            updateRelatedPristineStatement.close();
        }
        if (countRelationStatement != null) {
            countRelationStatement.close();
        }
        if (pendingStatement != null)
            ((SQLiteStatement) pendingStatement.statement).close();
        if (pendingStatementAlt != null)
            ((SQLiteStatement) pendingStatementAlt.statement).close();
        if (extraStatement != null) {
            extraStatement.close();
        }
        ActionBarHelper syncManager = HeliosMobile.getSyncManager();
        if (syncManager != null) {
            syncManager.removeFolderListener(folderInfo.getFolderId(), this);
            registered = false;
        }
        synchronized (cacheLock) {
            entryCache.clear();
            pinnedRecords.clear();
        }
        recordSyncer.close();
    }

    /**
     * Stores the record under its id and the given mode, or its own mode when none is given, and
     * pins it when permanent. It then repeats for each child mode, so a lookup with a child mode
     * finds the same object. Example: mode M with child A gives keys (id, M) and (id, A).
     */
    public final void cacheRecord(boolean permanent, DataRecord record, LoadMode loadMode) {
        int recordRef = record.id;
        LoadMode itemMode = loadMode == null ? record.loadMode : loadMode;
        RecordKey recordKey = new RecordKey(recordRef, itemMode);
        synchronized (cacheLock) {
            entryCache.put(recordKey, new SoftReference<DataRecord>(record));
            if (permanent)
                pinnedRecords.put(recordRef, record);
            // The recursion runs while cacheLock is held; Java monitors are reentrant, so the
            // nested synchronized blocks do not block.
            for (Object childItem : Collections.unmodifiableCollection(itemMode.children))
                cacheRecord(permanent, record, (LoadMode) childItem);
        }
    }

    /**
     * Reloads a record whose cached data is outdated. A non-preloading mode refreshes in place; a
     * preloading mode enqueues a reload for the record and its template id, then reinitializes
     * every observer.
     */
    public final void discardRecord(DataRecord record) {
        LoadMode itemMode = record.loadMode;
        if (!itemMode.preloads)
            record.refresh();
        else {
            int recId = record.id;
            RecordEntity templateItem = record.templateRecord;
            int templateId = templateItem == null ? 0 : templateItem.id;
            recordSyncer.enqueue(false, recId, templateId, itemMode, true);
            // Iterates over a copy of the listener list so an observer can change the list while
            // it reinitializes.
            for (Object item : new ArrayList<Object>(record.listeners)) {
                ((Observer) item).init();
            }
        }
    }

    /**
     * Renumbers a record from src to dest in this folder. The subject row and links already at
     * dest are deleted first, so the renumbered rows do not collide with them. Then the subject
     * row is moved and set to this folder's class and folder id, and both sides of its links are
     * renumbered in both relation tables.
     */
    public final void moveRecord(int src, int dest) {
        deleteSubject(dest, false);
        FolderInfoEntity entry = folderInfo;
        // Only links of this folder's relation types are cleared from dest; the statement built
        // for them needs at least one type.
        if (!entry.getRelationGroups().isEmpty()) {
            if (deleteRelatedStatement == null)
                deleteRelatedStatement = compileDeleteRelationsByType("dyn_relation");
            SQLiteStatement statement = deleteRelatedStatement;
            statement.clearBindings();
            statement.bindLong(1, dest);
            statement.bindLong(2, dest);
            statement.execute();
            // Delete obsolete relation data in copy of the relation table
            if (deleteRelatedPristineStatement == null)
                deleteRelatedPristineStatement = compileDeleteRelationsByType("dyn_relation_pristine");
            SQLiteStatement pristineRelStatement = deleteRelatedPristineStatement;
            pristineRelStatement.clearBindings();
            pristineRelStatement.bindLong(1, dest);
            pristineRelStatement.bindLong(2, dest);
            pristineRelStatement.execute();
        }
        if (moveSubjectStatement == null)
            moveSubjectStatement = database.compileStatement("UPDATE subject SET record_number=?,class_id=" +
                    entry.getClassNumber() + ",folder_id=" + entry.getFolderId() +
                    " WHERE record_number=? AND nonsub_class_id=" + entry.getEffectiveClassNumber());
        SQLiteStatement statement = moveSubjectStatement;
        statement.clearBindings();
        statement.bindLong(1, dest);
        statement.bindLong(2, src);
        statement.execute();
        // Renumbers the owning side of links and then the related side, each in dyn_relation and
        // then in dyn_relation_pristine, so both tables follow the record to its new number.
        if (updateRelationStatement == null)
            updateRelationStatement = compileMoveRelation("dyn_relation");
        SQLiteStatement moveRelationStmt = updateRelationStatement;
        moveRelationStmt.clearBindings();
        moveRelationStmt.bindLong(1, dest);
        moveRelationStmt.bindLong(2, src);
        moveRelationStmt.execute();
        if (updatePristineStatement == null)
            updatePristineStatement = compileMoveRelation("dyn_relation_pristine");
        SQLiteStatement pristineStmt3 = updatePristineStatement;
        pristineStmt3.clearBindings();
        pristineStmt3.bindLong(1, dest);
        pristineStmt3.bindLong(2, src);
        pristineStmt3.execute();
        if (updateRelatedStatement == null)
            updateRelatedStatement = compileMoveRelatedRelation("dyn_relation");
        SQLiteStatement updateRelationStmt = updateRelatedStatement;
        updateRelationStmt.clearBindings();
        updateRelationStmt.bindLong(1, dest);
        updateRelationStmt.bindLong(2, src);
        updateRelationStmt.execute();
        if (updateRelatedPristineStatement == null)
            updateRelatedPristineStatement = compileMoveRelatedRelation("dyn_relation_pristine");
        SQLiteStatement pristineStmt4 = updateRelatedPristineStatement;
        pristineStmt4.clearBindings();
        pristineStmt4.bindLong(1, dest);
        pristineStmt4.bindLong(2, src);
        pristineStmt4.execute();
    }
}
