/*
 * Abstract base for record queries. It starts with no target and holds the shared column lists for
 * activity, subject, sync and workflow lookups.
 */
package app.folder2;

import app.printer.TargetHolder;

public abstract class RecordQueryBase extends TargetHolder {

   public static final String[] ACTIVITY_QUERY_COLUMNS = new String[]{"record_number", "nonsub_class_id", "activity_id"};
   public static final String[] SUBJECT_QUERY_COLUMNS = new String[]{"reference_subjektu", "nazev_subjektu", "record_number"};
   /**
    * The last entry is an SQL expression that adds modified, wf_action and function, read as one
    * value.
    */
   public static final String[] SYNC_QUERY_COLUMNS = new String[]{"record_number", "nonsub_class_id", "folder_id", "timestamp", "modified+wf_action+function"};
   public static final String[] WORKFLOW_QUERY_COLUMNS = new String[]{"record_number", "folder_id", "wf_action", "wf_comment", "function", "function_params", "timestamp", "sync_error"};

   protected RecordQueryBase() {
      super(null);
   }
}
