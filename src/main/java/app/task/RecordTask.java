/*
 * Runs inside a store transaction and writes one record, or stores the server's copy of a record,
 * as kind chooses. Both SQL statements are compiled once, kept on the RecordStore and reused for
 * every later record. For kind 2, the subject row must exist before it is updated, so a new record
 * is inserted first and then updated like any other.
 */
package app.task;

import android.database.sqlite.SQLiteStatement;

import app.datastore.RecordEntity;
import app.datastore.RecordState2;
import app.folder2.RecordStore;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.HashSet;
import java.util.concurrent.Callable;

/**
 * Transaction body for one record. Kind 2 writes the record: a new one first gets a local
 * (negative) number and its subject row, then its rows and relations are saved and the subject
 * columns updated; the folders to refresh collect in extra. Kind 3 stores the server's copy that
 * came with an update conflict under a new local number and returns that number as the sync
 * error code, or 1 when the fault holds no record.
 */
public final class RecordTask implements Callable {
    public final RecordEntity record;
    public final int kind;
    public final Object extra;

    public RecordTask(RecordEntity record, int kind, Object extra) {
        this.record = record;
        this.kind = kind;
        this.extra = extra;
    }

    @Override
    public final Object call() {
        RecordStore store = record.dataSource;
        FolderInfoEntity folderInfo = store.folderInfo;
        switch (kind) {
            case 2: {
                // Only a NEW record gets an id here. The id comes from the store's counter for
                // "subject".
                if (record.state == RecordState2.NEW) {
                    int id = store.nextId("subject");
                    record.setId(id);
                    // The statement is compiled once and kept on the store, so later tasks reuse
                    // it.
                    if (store.insertSubjectStatement == null)
                        store.insertSubjectStatement = store.database.compileStatement("INSERT INTO subject (record_number,class_id,nonsub_class_id,folder_id,timestamp) VALUES (?,?,?,?,0)");
                    SQLiteStatement insert = store.insertSubjectStatement;
                    // The statement is reused, so values bound for the previous record would stay
                    // bound without this.
                    insert.clearBindings();
                    insert.bindLong(1, id);
                    insert.bindLong(2, folderInfo.getClassNumber());
                    insert.bindLong(3, folderInfo.getEffectiveClassNumber());
                    insert.bindLong(4, folderInfo.getFolderId());
                    insert.execute();
                }
                // Adds to the given set the folders that the record's change touches. extra must
                // be a HashSet for kind 2.
                record.onCollect((HashSet) extra);
                if (store.subjectStatement == null)
                    store.subjectStatement = store.database.compileStatement("UPDATE subject SET reference_subjektu=?,nazev_subjektu=?,deleted=?,wf_action=?,wf_comment=?,sync_error=?,sync_error_details=?,modified=?,function=?,function_params=?,full_update_required=? WHERE record_number=? AND nonsub_class_id=?");
                SQLiteStatement update = store.subjectStatement;
                update.clearBindings();
                // A null text is written as SQL NULL, because bindString does not accept null.
                bindText(update, 1, record.getUid());
                bindText(update, 2, record.getTitle());
                update.bindLong(3, record.deleted ? 1 : 0);
                update.bindLong(4, record.typeId);
                bindText(update, 5, record.typeName);
                update.bindLong(6, record.statusCode);
                bindText(update, 7, record.statusText);
                update.bindLong(8, record.permanentlyDeleted ? 1 : 0);
                update.bindLong(9, record.lockId);
                bindText(update, 10, record.note);
                update.bindLong(11, record.readOnly ? 1 : 0);
                // The row is found by the record's id together with the folder's effective class
                // number, the same values the insert wrote.
                update.bindLong(12, record.id);
                update.bindLong(13, folderInfo.getEffectiveClassNumber());
                update.execute();
                // This runs only after both statements succeeded. If either throws, the record
                // stays NEW and a retry inserts it again.
                if (record.state == RecordState2.NEW)
                    record.state = RecordState2.EXISTING;
                return Boolean.TRUE;
            }
            default: {
                // Every kind other than 2 comes here, so extra must be a
                // MobileServiceFaultException.
                RecordData serverCopy = ((MobileServiceFaultException) extra).getRecord();
                if (serverCopy == null)
                    return 1;
                // The result of saveRecord becomes the task's result.
                return store.saveRecord(serverCopy, false, null, 0);
            }
        }
    }

    private static void bindText(SQLiteStatement statement, int index, String value) {
        if (value == null)
            statement.bindNull(index);
        else
            statement.bindString(index, value);
    }
}
