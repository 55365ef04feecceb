/*
 * Runs one database change as a Callable that always returns null, and kind chooses the change.
 * Kinds 0, 1 and 2 come from the RecordBase constructor and take the same steps: they move the
 * record in a RecordStore, then unregister it from its owner. The FullSync constructor fixes kind
 * 3, which falls to the default branch. That branch renumbers a subject row and both record number
 * columns of dyn_relation from an old number to a new one. Its SQL statements are compiled once
 * and cached on the shared SubjectDao, so later tasks reuse them.
 */
package app.form;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.sync.FullSync;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.concurrent.Callable;

/**
 * Moves a record in the folder store, or updates the record number
 * of a subject and of its relations.
 *
 */
public final class DatabaseUpdateTask implements Callable {
    /**
     * Picks the branch in call(): 3 for the sync constructor, the caller's value otherwise.
     */
    public final int kind;
    /**
     * A RecordBase for kinds 0 to 2, a FullSync for the default branch; call() casts it by kind.
     */
    public final Object owner;
    /**
     * Store position for the move, or the old record number matched in the WHERE clauses of the
     * update.
     */
    public final int subjectId;
    public final Object object;

    public DatabaseUpdateTask(FullSync sync, int id, RecordData data) {
        kind = 3;
        this.owner = sync;
        this.subjectId = id;
        this.object = data;
    }

    public DatabaseUpdateTask(RecordBase owner, RecordStore store, int subjectId, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.object = store;
        this.subjectId = subjectId;
    }

    @Override
    public final Object call() {
        Object result;
        RecordBase record;
        switch (this.kind) {
            case 0:
                record = (RecordBase) this.owner;
                // The owner's record number is the move target, and it is read before the record
                // is unregistered.
                int recordNumber = record.getRecordNumber();
                ((RecordStore) this.object).moveRecord(this.subjectId, recordNumber);
                record.unregisterRecord();
                result = null;
                break;

            case 1:
                record = (RecordBase) this.owner;
                int recordNum = record.getRecordNumber();
                ((RecordStore) this.object).moveRecord(this.subjectId, recordNum);
                record.unregisterRecord();
                result = null;
                break;

            case 2:
                record = (RecordBase) this.owner;
                int number = record.getRecordNumber();
                ((RecordStore) this.object).moveRecord(this.subjectId, number);
                record.unregisterRecord();
                result = null;
                break;

            default:
                Object owner = this.owner;
                SubjectDao subjectDao = ((FullSync) owner).queries;
                SQLiteStatement subjectQueryStmt = subjectDao.subjectQueryStmt;
                SQLiteDatabase db = subjectDao.database;

                // Compiled lazily on first use and kept on the DAO, so every later sync task only
                // rebinds it.
                if (subjectQueryStmt == null) {
                    subjectDao.subjectQueryStmt = db.compileStatement(
                            "UPDATE subject " +
                                    "SET record_number=?," +
                                    "reference_subjektu=?," +
                                    "nazev_subjektu=?," +
                                    "folder_id=?,sync_error=0,sync_error_details=NULL " +
                                    "WHERE record_number=? " +
                                    "AND nonsub_class_id=0");
                }

                SQLiteStatement statement = subjectDao.subjectQueryStmt;
                // clearBindings drops the values left by the previous task, since the statement
                // object is shared.
                statement.clearBindings();
                RecordData update = (RecordData) this.object;
                statement.bindLong(1, update.getRecordNumber());

                String reference = update.getReference();
                // A null reference or name is stored as SQL NULL instead of being passed to
                // bindString.
                if (reference == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, reference);
                }

                String name = update.getName();
                if (name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, name);
                }

                statement.bindLong(4, -4L);
                // The old number selects the row. For example, subjectId 17 with a new record
                // number 42 turns record_number 17 into 42 and clears the sync error columns.
                statement.bindLong(5, (long) this.subjectId);
                statement.execute();

                int newRecordNum = update.getRecordNumber();
                // Relations that point to the subject get the new number too, so they keep
                // matching the renumbered row.
                if (subjectDao.wfActionStmt == null) {
                    subjectDao.wfActionStmt = db.compileStatement(
                            "UPDATE dyn_relation " +
                                    "SET related_record_number=?" +
                                    " WHERE related_record_number=?" +
                                    " AND related_nonsub_class_id=0");
                }

                SQLiteStatement relatedStatement = subjectDao.wfActionStmt;
                relatedStatement.clearBindings();
                relatedStatement.bindLong(1, newRecordNum);
                relatedStatement.bindLong(2, (long) this.subjectId);
                relatedStatement.execute();

                // Relations owned by the subject are then renumbered with the same old and new
                // pair.
                if (subjectDao.syncErrorStmt == null) {
                    subjectDao.syncErrorStmt = db.compileStatement(
                            "UPDATE dyn_relation" +
                                    " SET record_number=?" +
                                    " WHERE record_number=?" +
                                    " AND nonsub_class_id=0");
                }

                SQLiteStatement relationStatement = subjectDao.syncErrorStmt;
                relationStatement.clearBindings();
                relationStatement.bindLong(1, newRecordNum);
                relationStatement.bindLong(2, (long) this.subjectId);
                relationStatement.execute();

                result = null;

        }

        return result;
    }
}
