/*
 * Uploads pending local changes in a fixed order: deletions, then new attachment records, then new
 * and modified records, then function calls, then workflow actions. Each server result is written
 * back through the folder stores inherited from FolderSyncBase. Failures are handled per record by
 * recordSyncError, which stores an error state on the record header and can set hasErrors.
 * flushBroadcasts then posts an error message and clears the flag. Functions may return further
 * records to sync; these are merged per folder in recordsToSync and handed to the session's
 * FolderManager in onFinish.
 */
package app.sync;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;
import android.util.SparseArray;

import com.google.firebase.perf.metrics.Trace;

import app.forms.AttachmentException;
import app.forms.AttachmentStorage;
import app.forms.FormRequestBuilder;
import app.config.ConfigurationException;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.DynRelationDao;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordSortKey;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import app.soap2.DownloadException;
import app.form.DatabaseUpdateTask;
import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordEntity;
import app.folder2.FolderManager;
import app.folder2.RecordCursor;
import app.folder2.RecordQueryBase;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.task.RecordTask;
import app.folder.RowMarkHolder;
import app.errors.ErrorMessages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class FullSync extends FolderSyncBase {
    /**
     * Keyed by folder id, with one FolderRecords per folder, because later results for the same
     * folder are merged into the existing entry.
     */
    public final SparseArray recordsToSync = new SparseArray();
    public boolean hasErrors;

    public FullSync(UserEntity user) {
        super(user, false, true);
    }

    @Override
    public final void onFinish() {
        // The base cleanup runs first, so stores are closed and broadcasts are sent before the
        // collected records are submitted.
        super.onFinish();
        if (this.recordsToSync.size() > 0) {
            FolderManager manager = HeliosMobile.instance.session;
            ArrayList list = new ArrayList(this.recordsToSync.size());

            for (int i = 0; i < this.recordsToSync.size(); ++i) {
                list.add(this.recordsToSync.valueAt(i));
            }

            // Without an active session, the collected records are not submitted anywhere.
            if (manager != null) {
                manager.submitRecords(list, false, false);
            }
        }

    }

    @Override
    public final void execute() throws ConfigurationException, DownloadException, MobileServiceFaultException, java.sql.SQLException {
        ScopeType storageType = null;
        SubjectDao subjects = this.queries;
        SQLiteStatement statement = subjects.pendingCountStatement;
        SQLiteDatabase subjectDatabase = subjects.database;
        // Counts deletions, changes, functions and workflow actions waiting for upload
        if (statement == null) {
            subjects.pendingCountStatement = subjectDatabase.compileStatement("SELECT (SELECT COUNT(*)         FROM   subject         WHERE  ( deleted = 1                   OR modified = 1                   OR record_number < 0 )                  AND class_id > 0)       + (SELECT COUNT(*)           FROM   subject           WHERE  ( wf_action > 0                     OR wf_action < 0 )                  AND class_id > 0)       + (SELECT COUNT(*)           FROM   subject           WHERE  ( function > 0                     OR function < 0 )                  AND class_id > 0)");
        }
        SQLiteStatement pendingStatement = subjects.pendingCountStatement;
        long pendingCount = 0L;

        // If the query raises SQLiteDoneException, the count stays 0 and the whole upload phase is
        // skipped.
        try {
            pendingCount = pendingStatement.simpleQueryForLong();
        } catch (SQLiteDoneException ignored) {
        }

        if (pendingCount > 0L) {
            this.helper.identify();
            this.setProgressMessage(2131755662);
            Trace trace = this.startTrace("sync_upload");
            ArrayList deletions = this.readRecords(subjects.querySubjects("class_id>0 AND deleted=1"), true);
            Iterator iterator = deletions.iterator();

            while(iterator.hasNext()) {
                RecordSortKey sortKey = (RecordSortKey)iterator.next();
                int recordNumber = sortKey.recordNumber();
                int entryFolderId = sortKey.folderId;
                RecordStore store = this.getFolder(entryFolderId);

                try {
                    // The server delete runs before the local delete. If the server faults, the
                    // local row is not removed and keeps its deleted flag for the next pending
                    // count.
                    this.helper.deleteRecord(entryFolderId, recordNumber, sortKey.data.getTimestamp());
                    store.deleteSubject(recordNumber, false);
                    this.addChangedFolder(entryFolderId);
                    // A record with a nonzero status code also marks folder -4 as changed.
                    if (sortKey.entry.statusCode != 0) {
                        this.addChangedFolder(-4);
                    }
                } catch (MobileServiceFaultException e) {
                    this.recordSyncError(recordNumber, entryFolderId, store, e, "DEL");
                }
            }

            trace.putMetric("delete_count", (long)deletions.size());
            ArrayList failedAttachments = new ArrayList();
            DynRelationDao dao = HeliosMobile.getDatabaseHelper().getDynRelationDao();
            UserEntity user = this.user;
            FormRequestBuilder requestBuilder = new FormRequestBuilder(user);
            int relationFolderId = user.getInitialization().getInitId();
            // Both halves of the UNION follow dyn_relation in opposite directions. They select
            // attachment records in folder -2 that have a negative record number and are not
            // deleted. Each row yields the attachment record number, the relation id and the
            // folder of the record on the other side.
            Cursor cursor = subjectDatabase.rawQuery("SELECT r.related_record_number, r.relation_id, sr.folder_id FROM dyn_relation r JOIN subject sa ON (r.related_record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.record_number=sr.record_number AND r.nonsub_class_id=sr.nonsub_class_id) WHERE sa.folder_id=-2 AND sa.record_number<0 AND sa.deleted<>1 AND sr.class_id<>-1 UNION ALL SELECT r.record_number, r.relation_id, sr.folder_id FROM dyn_relation r JOIN subject sa ON (r.record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id) WHERE sa.folder_id=-2 AND sa.record_number<0 AND sa.deleted<>1 AND sr.class_id<>-1", null);
            int attachCount = 0;

            try {
                while(cursor.moveToNext()) {
                    int recordId = cursor.getInt(0);
                    // Among the relations for this relation id and init id, only those whose
                    // parent folder equals the row's folder count. The first match supplies the
                    // store, and every match must share one attachment storage type, or an
                    // UnsupportedOperationException ends the sync.
                    List relList = dao.queryForHegId(cursor.getInt(1), relationFolderId);
                    DynRelationEntity rel = null;
                    Iterator relIterator = relList.iterator();

                    while(relIterator.hasNext()) {
                        DynRelationEntity rel2 = (DynRelationEntity)relIterator.next();
                        if (rel2.getParentFolderInfo().getFolderId() == cursor.getInt(2)) {
                            if (rel == null) {
                                rel = rel2;
                            }

                            if (storageType == null) {
                                storageType = rel2.getAttachmentStorageType();
                            } else if (storageType != rel2.getAttachmentStorageType()) {
                                throw new UnsupportedOperationException("Vztah příloh nesmí mít nekonzistentní typy úložiště.");
                            }
                        }
                    }

                    // When no relation matches, the thrown NullPointerException aborts the sync
                    // instead of skipping the row.
                    if (rel == null) {
                        throw new NullPointerException("Nebyl nalezen dynamický vztah přílohy pro upload.");
                    }

                    AttachmentStorage attachment = AttachmentStorage.create(storageType, recordId, this.user, null);
                    String recNum = subjects.getReference(recordId, 0);
                    RecordStore store = this.getFolder(rel.getParentFolderInfo().getFolderId());

                    try {
                        // The file is uploaded first. The server's returned record number then
                        // decides where the local file is moved, and the database rows are updated
                        // in one transaction.
                        RecordData dataToUpload = requestBuilder.uploadAttachment(attachment.resolveFile(recNum), cursor.getInt(1), cursor.getInt(2));
                        attachment.moveTo(dataToUpload.getRecordNumber());
                        subjects.runInTransaction(new DatabaseUpdateTask(this, recordId, dataToUpload));
                        ++attachCount;
                    } catch (MobileServiceFaultException err2) {
                        // Both failure paths add the record to failedAttachments, which is later
                        // passed to RowMarkHolder.
                        this.recordSyncError(recordId, cursor.getInt(2), store, err2, "ATT");
                        failedAttachments.add(recordId);
                    } catch (AttachmentException err2) {
                        Log.e("SYNC", err2.getMessage());
                        RecordEntity record = store.loadWorkflowRecord(recordId);
                        // An attachment failure sets status 1 directly instead of going through
                        // the fault-code mapping.
                        int code  = 1;
                        boolean syncError = record.setStatus(code, err2.getMessage());
                        record.sync();
                        this.addChangedFolder(cursor.getInt(2));
                        this.addChangedFolder(-4);
                        this.hasErrors = syncError | this.hasErrors;
                        failedAttachments.add(recordId);
                    }

                    // Resetting the type lets the next row's relations be checked on their own,
                    // without the previous row's type.
                    storageType = null;
                }
            } finally {
                cursor.close();
            }

            trace.putMetric("attachments_count", attachCount);
            FolderManager session = HeliosMobile.instance.session;
            ArrayList modifiedRecords;
            // Modified records are taken from the session only when it belongs to the user being
            // synced; otherwise null is passed on.
            if (session != null && this.user.equals(session.user)) {
                modifiedRecords = session.getModifiedRecords(true, false);
            } else {
                modifiedRecords = null;
            }

            ArrayList records = this.readRecords(subjects.querySubjects("deleted<>1 AND class_id>0 AND record_number<0"), false);
            ArrayList modified = this.readRecords(subjects.querySubjects("deleted<>1 AND class_id>0 AND modified=1"), false);
            records.addAll(modified);
            RowMarkHolder rowMarkHolder = new RowMarkHolder(records, modifiedRecords, failedAttachments, this.helper, this);
            ArrayList items = (ArrayList) rowMarkHolder.items;
            int count = 1;

            // count is the 1-based order of the items actually processed. For items [synced,
            // unsynced, cancelled, unsynced], process receives 1 and then 2.
            for (Object o : items) {
                SyncRecord item = (SyncRecord) o;
                if (!item.synced) {
                    if (item.cancelled) {
                        continue;
                    }
                    item.process(count);
                    ++count;
                }
            }

            for (Object f : items) {
                SyncRecord item = (SyncRecord) f;
                if (!item.synced && !item.cancelled && !item.isLocal()) {
                    Log.e("SYNC", "WTF nezpracovanej?!");
                }
                // Only items that are cancelled or local, and not new, get past this check. Local
                // items restore their saved local data; the others reload their record from the
                // folder store and reapply the entry data.
                if (!item.cancelled && !item.isLocal() || item.isNew()){
                    continue;
                }


                if (item.isLocal()) {
                    item.localRecord.applyRecordData(item.localData);
                } else {
                    RecordSortKey key = item.entry;
                    if (key.data == null) {
                        continue;
                    }

                    // extra is cast back to FullSync because this instance was handed to
                    // RowMarkHolder when it was built.
                    DataRecord entity = ((FullSync) rowMarkHolder.extra).getFolder(key.folderId).loadRecordDefault(key.recordNumber(), 1, 0, LoadMode.DATA_ONLY);
                    entity.applyRecordData(key.data);
                    entity.sync();
                }
            }

            trace.putMetric("record_count", records.size());
            String[] columns = RecordQueryBase.WORKFLOW_QUERY_COLUMNS;
            // Rows that are still modified or deleted are excluded from function calls. Column 0
            // serves as the record number, column 1 as the folder id and column 7 as the flags.
            Cursor wfCursor = subjects.database.query("subject", columns, "(function>0 OR function<0) AND class_id>0 AND modified<>1 AND deleted<>1", null, null, null, null);
            int wfCount = 0;

            // The outer loop handles function rows. Once they run out, the workflow-action loop
            // runs, and the trace stop, the progress reset and the return all happen only from
            // inside it.
            while(true) {
                if (!wfCursor.moveToNext()) {
                    wfCursor.close();
                    trace.putMetric("function_count", (long)wfCount);
                    Cursor exeCursor = subjects.database.query("subject", columns, "(wf_action>0 OR wf_action<0) AND class_id>0 AND modified<>1 AND deleted<>1", null, null, null, null);
                    int exeCount = 0;

                    while(true) {
                        if (!exeCursor.moveToNext()) {
                            exeCursor.close();
                            trace.putMetric("wf_count", (long)exeCount);
                            trace.stop();
                            this.updateProgress(null, null);
                            return;
                        }

                        ++exeCount;
                        int exeRecord = exeCursor.getInt(0);
                        int exeFolder = exeCursor.getInt(1);
                        int exeFlags = exeCursor.getInt(7);
                        RecordStore store = this.getFolder(exeFolder);

                        try {
                            RecordData data = this.helper.executeWorkflowAction(exeFolder, exeRecord, exeCursor.getInt(2), exeCursor.getString(5), exeCursor.getString(3), exeCursor.getLong(6));
                            // Mode 1 takes the RecordSaveTask default branch, which marks folder
                            // -3 when the returned data carries workflow entries.
                            RecordSaveTask task = new RecordSaveTask(this, store, exeRecord, data, exeFolder, exeFlags, 1);
                            store.runInTransaction(task);
                        } catch (MobileServiceFaultException e) {
                            this.recordSyncError(exeRecord, exeFolder, store, e, "WF");
                        }
                    }
                }

                ++wfCount;
                int fnRecord = wfCursor.getInt(0);
                int fnFolder = wfCursor.getInt(1);
                int fnFlags = wfCursor.getInt(7);
                RecordStore fnStore = FullSync.this.getFolder(fnFolder);

                try {
                    RecordData fnRecord2 = FullSync.this.helper.executeFunction(fnFolder, fnRecord, wfCursor.getInt(4), wfCursor.getString(5), wfCursor.getLong(6));
                    // Mode 0 marks folder -3 according to whether the store's folder is a workflow
                    // folder.
                    RecordSaveTask fnFolder2 = new RecordSaveTask(FullSync.this, fnStore, fnRecord, fnRecord2, fnFolder, fnFlags, 0);
                    fnStore.runInTransaction(fnFolder2);
                    List fnFlags2 = fnRecord2.getRecordsToSync();
                    if (fnFlags2 != null && !fnFlags2.isEmpty()) {
                        Iterator fnRecord1 = fnFlags2.iterator();

                        while(fnRecord1.hasNext()) {
                            FolderRecords fnFolder1 = (FolderRecords)fnRecord1.next();
                            FolderRecords existing = (FolderRecords)FullSync.this.recordsToSync.get(fnFolder1.folderId);
                            int fnData = fnFolder1.folderId;
                            if (existing != null) {
                                // Entries for the same folder are merged as a union of record
                                // numbers. For example, an existing entry {1, 2} and a new one {2,
                                // 3} for folder 7 become {1, 2, 3}.
                                HashSet fnStore1 = new HashSet(existing.recordNumbers);
                                fnStore1.addAll(fnFolder1.recordNumbers);
                                fnFolder1 = new FolderRecords(existing.folderId, fnStore1);
                            }

                            FullSync.this.recordsToSync.put(fnData, fnFolder1);
                        }
                    }
                } catch (MobileServiceFaultException e) {
                    FullSync.this.recordSyncError(fnRecord, fnFolder, fnStore, e, "FUN");
                }
            }
        }
    }

    @Override
    public final void flushBroadcasts() {
        // Errors are reported only after the base broadcasts have gone out, and the flag is
        // cleared so each error batch posts one message.
        super.flushBroadcasts();
        if (this.hasErrors) {
            // The two postMessage calls use the same message id but different boolean arguments,
            // chosen by whether a logout notifier is set.
            if (HeliosMobile.logoutNotifier != null) {
                this.user.getBroadcaster().postMessage(false, 2131755617, null, false);
            } else {
                this.user.getBroadcaster().postMessage(true, 2131755617, null, true);
            }

            this.hasErrors = false;
        }

    }

    /**
     * Takes the record number from column 0 and the folder from column 1, loads each record
     * data-only and wraps it as a RecordSortKey. forDeletion is passed to toRecordData, and the
     * cursor is closed once it is exhausted.
     */
    public final ArrayList readRecords(RecordCursor records, boolean forDeletion) {
        ArrayList result = new ArrayList();

        while (true) {
            Cursor cursor = (Cursor) records.target;
            if (!cursor.moveToNext()) {
                break;
            }
            int recordNumber = cursor.getInt(0);
            DataRecord record = this.getFolder(cursor.getInt(1)).loadRecordDefault(recordNumber, 1, 0, LoadMode.DATA_ONLY);
            result.add(record.toRecordData(forDeletion).createRecordEx(record));
        }

        records.closeCursor();
        return result;
    }

    public final void recordSyncError(int recordNumber, int folderId, RecordStore store, MobileServiceFaultException e2, String tag) throws ConfigurationException {
        Log.e("SYNC", e2.getMessage());
        String message = e2.getMessage();
        RecordEntity header = store.loadWorkflowRecord(recordNumber);
         // With no header, the error cannot be stored, so a NullPointerException carrying the tag
         // and the record and folder ids is thrown.
         if (header == null) {
             throw new NullPointerException("[" + tag + "]Nepodařilo se načíst hlavičku entity " + recordNumber + "(" + folderId + "). Nepodařilo se zapsat chybu synchronizace - " + ErrorMessages.describe(e2));
        } else {
            // Maps the fault code to the sync error state stored on the record
            int code;
            // A fault with no code enum maps to 1. Ordinal 2 is rethrown as
            // ConfigurationException, ordinal 4 maps to 2, ordinal 5 takes its code from a
            // RecordTask run in a transaction, and any other ordinal maps to 1.
            if (e2.getCodeEnum() != null) {
                int ordinal = e2.getCodeEnum().ordinal();
                code = 2;
                if (ordinal == 2) {
                    throw new ConfigurationException(message, e2);
                }
                if (ordinal != 4) {
                    if (ordinal == 5) {
                        RecordTask task = new RecordTask(header, 3, e2);
                        code = (Integer) header.dataSource.runInTransaction(task);
                    } else {
                        code = 1;
                    }
                }
            } else {
                code = 1;
            }

            // setStatus's result is ORed into hasErrors, so an earlier error is not cleared by a
            // later false.
            boolean confirmStatus = header.setStatus(code, message);
            header.sync();
             this.addChangedFolder(folderId);
             this.addChangedFolder(-4);
             this.hasErrors |= confirmStatus;
        }
    }
}
