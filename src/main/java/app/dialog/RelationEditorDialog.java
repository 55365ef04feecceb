/*
 * Configures and launches a RelatedRecordFragment for one folder. It copies the folder id,
 * conditions, mode flags, system value source and barcode into the fragment's arguments. canShow
 * blocks the dialog when the current user lacks the folder, and otherwise sets the title and the
 * folder caption.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;


import app.barcode.ScanResult;
import app.expression.SourceMode;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

public final class RelationEditorDialog extends FragmentLauncher {

    public final ConditionsHolder conditions;
    public final String folderName;
    public final int folderId;

    /**
     * These three flags and barcode are mutable and are copied into the arguments as they stand
     * when fillArguments runs; they are false and null if never set.
     */
    public boolean singleBarcodeMode;
    public boolean allowCreate;
    public boolean instantCreate;
    public final SourceMode systemValues;
    public ScanResult barcode;

    public RelationEditorDialog(Context ctx, Fragment manager, boolean editor, String folderName, int folderId, SourceMode systemValues, ConditionsHolder conditions) {
        // The tag depends on editor; the title starts null and is filled in by canShow.
        super(ctx, manager, editor ? "editor_dialog" : "relation_dialog", null);

        this.folderName = folderName;
        this.folderId = folderId;
        this.systemValues = systemValues;
        this.conditions = conditions;
    }

    @Override
    public BaseDialogFragment createFragment() {
        return new RelatedRecordFragment();
    }

    @Override
    public boolean fillArguments(Bundle args, int modality, int request) {

        args.putInt("RELATED_FOLDER", folderId);
        args.putParcelable("CONDITIONS", conditions);
        args.putBoolean("SINGLE_BARCODE_MODE", singleBarcodeMode);
        args.putBoolean("ALLOW_CREATE", allowCreate);
        args.putBoolean("INSTANT_CREATE", instantCreate);
        args.putParcelable("SYSTEM_VALUES_PROVIDER", systemValues);
        args.putParcelable("BARCODE", barcode);

        return true;
    }


    @Override
    public boolean canShow(int modality, int request) {

        // The folder must be visible to the current user. A null folder means the dialog is not shown.
        VisibleFolderEntity folder = HeliosMobile.getCurrentUser().getFolder(folderId);
        if (folder == null) {
            return false;
        }
        String dialogName = folder.getFolder().getFolderName();

        this.title = folderName;
        // The folder's own name is shown in parentheses only when it differs from folderName
        // ignoring case. For example, "Orders" against "orders" gives null, and against "Items"
        // gives "(Items)".
        this.folderTitle = dialogName.equalsIgnoreCase(folderName) ? null : ("(" + dialogName + ")");

        return true;
    }
}
