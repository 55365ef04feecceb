/*
 * Value key for one record load request, made of the record number, folder id, load mode and the
 * full and tracked flags. Equality checks all five fields and compares the LoadMode by identity,
 * so LoadQueue can keep keys in a HashSet to drop duplicate requests.
 */
package app.folder2;

import app.datastore.LoadMode;

public final class LoadKey {
   public final LoadMode classRef;
   public final boolean full;
   public final int recordNumber;
   public final int folderId;
   public final boolean tracked;

   public LoadKey(boolean full, int recordNumber, int folderId, LoadMode classRef, boolean tracked) {
      this.full = full;
      this.recordNumber = recordNumber;
      this.folderId = folderId;
      this.classRef = classRef;
      this.tracked = tracked;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && LoadKey.class == other.getClass()) {
         LoadKey key = (LoadKey)other;
         if(this.full != key.full) {
            return false;
         } else if(this.recordNumber != key.recordNumber) {
            return false;
         } else if(this.folderId != key.folderId) {
            return false;
         } else if(this.tracked != key.tracked) {
            return false;
         } else if(this.classRef != key.classRef) {
            return false;
         } else {
            return true;
         }
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      // This folds the same fields that equals compares, using multiplier 31. For example,
      // full=true, recordNumber=2, folderId=3, classRef hash h and tracked=false gives
      // 31*(31*1026+h) = 985986+31h. A null classRef throws here.
      return 31 * (31 * (31 * (31 * (this.full?1:0) + this.recordNumber) + this.folderId) + this.classRef.hashCode()) + (this.tracked?1:0);
   }
}
