/*
 * Launcher for RecordDialog that carries the folder and record numbers plus optional settings the
 * caller assigns before showing. It writes them into the argument bundle under the keys
 * RecordDialog reads.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;


public final class RecordDialogArgs extends FragmentLauncher {
    public final int folderNumber, recordNumber;
    /**
     * Optional fields left unset are written as 0 or false.
     */
    public int templateRecordNumber;
    public int selectedEntryId;
    public int closeButtonDrawableId;
    public boolean editable;
    public boolean singleRowMode;

    public RecordDialogArgs(Context context, androidx.fragment.app.Fragment fm, int folderNumber, int recordNumber, String recordTitle) {
        // The tag includes both numbers, so folder 12 and record 345 give record_dialog12;345 and
        // each record has its own tag.
        super(context, fm, "record_dialog" + folderNumber + ";" + recordNumber, recordTitle);
        this.folderNumber = folderNumber;
        this.recordNumber = recordNumber;
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new RecordDialog();
    }

    @Override
    public final boolean fillArguments(Bundle args, int requestCode, int requestId) {
        args.putInt("FOLDER_NUMBER", folderNumber);
        args.putInt("RECORD_NUMBER", recordNumber);
        args.putInt("TEMPLATE_RECORD_NUMBER", templateRecordNumber);
        args.putInt("SELECTED_ENTRY_ID", selectedEntryId);
        args.putInt("CLOSE_BUTTON_DRAWABLE_ID", closeButtonDrawableId);
        args.putBoolean("SINGLE_ROW_MODE", singleRowMode);
        args.putBoolean("EDITABLE", editable);
        return true;
    }
}
