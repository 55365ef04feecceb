package app.folder2;

import app.datastore.RecordId;
import app.printer.PrinterDriver;

import android.database.Cursor;

public final class RecordCursor extends PrinterDriver {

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
      // The target must be an android Cursor.
      Cursor cursor = (Cursor)this.target;
      // Column 0 is record_number and column 1 is folder_id or nonsub_class_id, matching
      // FOLDER_PROJECTION and NONSUB_PROJECTION order.
      return new RecordId(cursor.getInt(0), cursor.getInt(1), false);
   }
}
