/*
 * Sync task that saves a batch of records into a RecordStore. If any save reports a change, it
 * adds the folder's related folder ids to the sync target's set of changed folders. It returns the
 * folder id when something changed and 0 otherwise.
 */
package app.folder2;

import app.sync.FolderSyncBase;
import app.sync.SyncTask;

import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class FolderRecordsTask implements SyncTask {
   public final RecordStore folder;
   public final FolderSyncBase target;
   public final ArrayList records;
   public final boolean reload;

   public FolderRecordsTask(RecordStore folder, ArrayList records, boolean reload, FolderSyncBase target) {
      this.folder = folder;
      this.records = records;
      this.reload = reload;
      this.target = target;
   }

   @Override
   public final int execute() {
      boolean changed = false;
      for(Iterator iterator = this.records.iterator(); iterator.hasNext();) {
         // A positive result from saveRecord counts as a change. All records are still saved after
         // the first change.
         if(this.folder.saveRecord((RecordData)iterator.next(), this.reload, null, null) > 0) {
            changed = true;
         }
      }

      if(!changed) {
         return 0;
      }

      FolderInfoEntity folderInfo = this.folder.folderInfo;
      // The related id set is computed once, then cached on the folder info in spareSet for later
      // tasks.
      if(folderInfo.spareSet == null) {
         folderInfo.spareSet = folderInfo.getRelatedFolderIds(false);
      }

      for(Integer folderId : (HashSet<Integer>)folderInfo.spareSet) {
         this.target.changedFolderIds.add(folderId);
      }

      return this.folder.folderInfo.getFolderId();
   }
}
