/*
 * Cache key for a record: its number plus the LoadMode it was loaded under, with the mode compared
 * by identity. The same number under two modes gives two unequal keys. LoadQueue uses it to remove
 * a deleted record from the store's cache.
 */
package app.folder2;

import app.datastore.LoadMode;

public final class RecordKey {
   public final LoadMode classRef;
   public final int recordNumber;


   public RecordKey(int recordNumber, LoadMode classRef) {
      this.recordNumber = recordNumber;
      this.classRef = classRef;
   }

   @Override
   public final boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && RecordKey.class == other.getClass()) {
         RecordKey key = (RecordKey)other;
         if(this.recordNumber != key.recordNumber) {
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
      // A null classRef throws here.
      return this.recordNumber * 31 + this.classRef.hashCode();
   }

   @Override
   public final String toString() {
      // Under the DEFAULT mode the record prints as just its number, such as 42. Any other mode
      // prints as 42[mode], using the mode's toString.
      return this.classRef != LoadMode.DEFAULT?this.recordNumber + "[" + this.classRef + "]":String.valueOf(this.recordNumber);
   }
}
