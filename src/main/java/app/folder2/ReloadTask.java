/*
 * Sync task that deletes one subject record from a RecordStore, passing its force flag through,
 * and returns 0 rather than a folder id.
 */
package app.folder2;

import app.sync.SyncTask;

public final class ReloadTask implements SyncTask {
   public final RecordStore folder;
   public final int recordNumber;
   public final boolean force;


   public ReloadTask(RecordStore folder, int recordNumber, boolean force) {
      this.folder = folder;
      this.recordNumber = recordNumber;
      this.force = force;
   }

   @Override
   public final int execute() {
      this.folder.deleteSubject(this.recordNumber, this.force);
      return 0;
   }
}
