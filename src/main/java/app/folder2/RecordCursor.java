/*
 * Wraps an Android Cursor, held as the TargetHolder target, and reads record identifiers from its
 * current row. It also carries the column projections these reads expect. The cursor must already
 * be on a row, and its column order must match the reader used.
 */
package app.folder2;

import app.datastore.RecordId;
import app.datastore.RecordIdPair;
import app.printer.TargetHolder;

import android.database.Cursor;

public final class RecordCursor extends TargetHolder {

   /**
    * Either two-column projection suits readRecord, which reads columns 0 and 1 as ints.
    */
   public static final String[] FOLDER_PROJECTION = new String[]{"record_number", "folder_id"};
   public static final String[] NONSUB_PROJECTION = new String[]{"record_number", "nonsub_class_id"};
   public static final String[] SUBJECT_PROJECTION = new String[]{
      "reference_subjektu",
      "nazev_subjektu",
      "timestamp",
      "deleted",
      "wf_action",
      "wf_comment",
      "sync_error",
      "sync_error_details",
      "modified",
      "function",
      "function_params",
      "class_id",
      "full_update_required"
   };


   public RecordCursor(Object target) {
      super(target);
   }

   public RecordId readRecord() {
      Cursor cursor = (Cursor)this.target;
      return new RecordId(cursor.getInt(0), cursor.getInt(1), false);
   }

   public RecordIdPair currentPair() {
      // Columns 1 and 2 hold the record and its class, 3 and 4 the related record and its class.
      Cursor cursor = (Cursor)this.target;
      // Column 0 is not read here.
      return new RecordIdPair(new RecordId(cursor.getInt(1), cursor.getInt(2), false), new RecordId(cursor.getInt(3), cursor.getInt(4), false));
   }
}
