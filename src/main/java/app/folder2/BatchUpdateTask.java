/*
 * Sync task that writes the workflow activities of every record in a batch into one RecordStore,
 * then reports that store's folder id.
 */
package app.folder2;

import app.sync.SyncTask;

import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class BatchUpdateTask implements SyncTask {
   public final Collection records;
   public final RecordStore folder;
   public final boolean reload;

   public BatchUpdateTask(RecordStore folder, ArrayList records, boolean reload) {
      this.folder = folder;
      this.records = records;
      this.reload = reload;
   }

   @Override
   public final int execute() {
      Iterator iterator = this.records.iterator();

      while(iterator.hasNext()) {
         RecordData record = (RecordData)iterator.next();
         // Each element must be a RecordData or the cast throws. The reload flag is passed to
         // every save unchanged.
         this.folder.saveWorkflowActivities(record.getRecordNumber(), record.getWorkflow(), false, this.reload);
      }

      // The folder id is returned even when the batch is empty.
      return this.folder.folderInfo.getFolderId();
   }
}
