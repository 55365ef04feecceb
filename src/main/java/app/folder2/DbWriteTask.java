/*
 * Sync task that performs one database write, with the kind chosen by the constructor. For a
 * record, it stages the master row through a StatementHolder and nulls the record's entry columns
 * in the entry table. It then stages each entry row and returns the folder id. For an activity
 * set, it hands the whole set to the DAO in one call and returns 0. Statements are created lazily
 * and kept on the RecordStore, so later tasks for the same folder reuse them.
 */
package app.folder2;

import app.data.StatementHolder;
import app.sync.SyncContext;
import app.sync.SyncTask;

import android.database.sqlite.SQLiteStatement;

import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.user.dao.WfActivityDao;
import cz.quamefen.heliosmobile.soap.datacontract.EntryRowData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.HashSet;
import java.util.List;

// Mode 0 writes a record's master and entry rows, mode 1 stores a set of workflow activities.
public final class DbWriteTask implements SyncTask {
   /**
    * The mode decides how execute casts the fields. With 0, payload is the RecordStore and source
    * is the RecordData. With 1, payload is the HashSet and source is the WfActivityDao.
    */
   public final int mode;
   public final Object payload;
   public final Object source;

   public DbWriteTask(RecordStore store, RecordData record) {
      this.mode = 0;
      this.payload = store;
      this.source = record;
   }

   public DbWriteTask(SyncContext context, HashSet activities) throws java.sql.SQLException {
      this.mode = 1;
      this.payload = activities;
      // The DAO is fetched when the task is built, not when it runs.
      this.source = context.user.getDatabaseHelper().getWfActivityDao();
   }

   @Override
   public final int execute() throws java.sql.SQLException {
      switch(this.mode) {
         case 0: {
            RecordStore store = (RecordStore)this.payload;
            FolderInfoEntity folderInfo = store.folderInfo;
            // initFormTabGroups runs before every read of a tab group's attribute list, so each
            // group is set up before it is read.
            folderInfo.initFormTabGroups();
            int masterCount = ((List)folderInfo.primaryTabGroup.attributes.getValue()).size();
            RecordData record = (RecordData)this.source;
            // A folder with no master attributes skips the master write entirely.
            if(masterCount > 0) {
               // The holder is built on the first record the store sees and reused for later
               // records. Its key column is record_number.
               if(store.pendingStatement == null) {
                  String tableName = folderInfo.getMasterTableName();
                  folderInfo.initFormTabGroups();
                  List items = (List)folderInfo.primaryTabGroup.attributes.getValue();
                  store.pendingStatement = new StatementHolder(store, tableName, items, "record_number");
               }

               store.pendingStatement.addRow(record.getMaster(), record.getRecordNumber());
            }

            if(folderInfo.hasSpecialTabs()) {
               folderInfo.initFormTabGroups();
               if(((List)folderInfo.secondaryTabGroup.attributes.getValue()).size() > 0) {
                  int recordNumber = record.getRecordNumber();
                  if(store.extraStatement == null) {
                     // For entry attributes a and b this builds UPDATE [T] SET [a]=NULL,[b]=NULL
                     // WHERE [record_number]=?. The first flag keeps a comma from going before the
                     // first column.
                     StringBuilder builder = new StringBuilder("UPDATE [" + folderInfo.getEntryTableName() + "] SET ");
                     folderInfo.initFormTabGroups();
                     boolean first = true;
                     for(AttributeEntity attribute : (List<AttributeEntity>)folderInfo.secondaryTabGroup.attributes.getValue()) {
                        if(first) {
                           first = false;
                        } else {
                           builder.append(',');
                        }

                        builder.append("[" + attribute.getColumnName() + "]=NULL");
                     }

                     String sql = builder.append(" WHERE [record_number]=?").toString();
                     // Compiled once and cached on the store, so its column list is the attribute
                     // list present at first use.
                     store.extraStatement = store.database.compileStatement(sql);
                  }

                  SQLiteStatement statement = store.extraStatement;
                  // Old bindings are cleared because the same statement is reused for every
                  // record.
                  statement.clearBindings();
                  statement.bindLong(1, recordNumber);
                  statement.execute();
                  // With a null entry list, the record's entry columns stay nulled by the update
                  // above.
                  if(record.getEntries() != null) {
                     for(EntryRowData entry : record.getEntries()) {
                        if(store.pendingStatementAlt == null) {
                           String tableName = folderInfo.getEntryTableName();
                           folderInfo.initFormTabGroups();
                           List items = (List)folderInfo.secondaryTabGroup.attributes.getValue();
                           store.pendingStatementAlt = new StatementHolder(store, tableName, items, "object_id");
                        }

                        // Entry rows are keyed by their object id, not by the record number.
                        store.pendingStatementAlt.addRow(entry, entry.getObjectId());
                     }
                  }
               }
            }

            return store.folderInfo.getFolderId();
         }
         // Reached by every mode other than 0, which in practice is the activity constructor's
         // mode 1.
         default:
            ((WfActivityDao)this.source).createOrUpdate((HashSet)this.payload);
            return 0;
      }
   }
}
