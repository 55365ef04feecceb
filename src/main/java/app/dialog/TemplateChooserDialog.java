/*
 * Works out which record template to use for a folder, and launches FolderChooserDialog when the
 * user must pick. canShow settles the simple cases itself: with no templates it reports 0, and
 * with exactly one it reports that id. In both cases it sends a FolderSelection straight to the
 * result callback and returns false, so no dialog is shown. Only when there are several templates
 * does it return true. The static methods resolve a template id without any dialog and apply
 * stricter folder checks.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.expression.SourceMode;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.EntryCopyMode;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;

import java.util.List;

public final class TemplateChooserDialog extends FragmentLauncher {
    public final int folderId;
    public final SourceMode valuesProvider;

    public TemplateChooserDialog(Context context, Fragment fragmentManager, int i, SourceMode stockValuesProvider) {
        super(context, fragmentManager, "template_chooser", context.getString(2131755534));
        this.folderId = i;
        this.valuesProvider = stockValuesProvider;
    }

    /**
     * Any exception from resolveTemplateId is posted as a message through the current user's
     * broadcaster, and 0 is returned. Callers therefore see a failure the same way as "no
     * template".
     */
    public static int resolveTemplateSafe(int i) {
        try {
            return resolveTemplateId(i);
        } catch (Exception e) {
            HeliosMobile.getCurrentUser().getBroadcaster().postMessage(false, -1, e.getMessage(), false);
            return 0;
        }
    }

    public static int resolveTemplateId(int i) {
        VisibleFolderEntity effectiveFolder = HeliosMobile.getCurrentUser().getFolder(i);
        if (effectiveFolder == null) {
            throw new UnsupportedOperationException(
                    "Nelze zjistit vzorový záznam pro pořadače, které uživatel nemá nastavené k synchronizaci");
        }

        FolderInfoEntity folder = effectiveFolder.getFolder();
        // For a read-only folder, a template mode other than TemplateEntry, or a folder without
        // special tabs, the result is 0 without the ids being examined.
        if (folder.isReadOnly() ||
                folder.getTemplateMode() != EntryCopyMode.TemplateEntry ||
                !folder.hasSpecialTabs()) {
            return 0;
        }

        List<Integer> templateIds = effectiveFolder.getRecordTemplateIds();
        if (templateIds.size() == 0) {
            return 0;
        }

        // Unlike canShow, several templates count as an error here. For example, ids [12] give 12,
        // [] gives 0, and [12, 15] throw with the resource message.
        if (templateIds.size() > 1) {
            throw new UnsupportedOperationException(
                    HeliosMobile.instance.getString(2131755388));
        }

        return templateIds.get(0);
    }

    @Override
    public final BaseDialogFragment createFragment() {
        return new FolderChooserDialog();
    }

    @Override
    public final boolean fillArguments(Bundle bundle, int i, int i2) {
        bundle.putInt("FOLDER_ID", this.folderId);
        bundle.putParcelable("SYSTEM_VALUES_PROVIDER", this.valuesProvider);
        return true;
    }

    @Override
    public final boolean canShow(int i, int i2) {
        // Folder lookup failure throws here too, just as in FolderChooserDialog.createAdapter.
        UserEntity currentUser = HeliosMobile.getCurrentUser();
        int folderId = this.folderId;
        VisibleFolderEntity folderWithRecordsTemplates = currentUser.getFolder(folderId);
        if (folderWithRecordsTemplates == null) {
            throw new UnsupportedOperationException(
                    "Nelze zjistit vzorový záznam pro pořadače, které uživatel nemá nastavené k synchronizaci");
        }

        Integer templateId;
        List<Integer> templateIds = folderWithRecordsTemplates.getRecordTemplateIds();
        // A null templateId marks the "several templates" case, which is the only one left for the
        // chooser dialog.
        if (templateIds.size() == 0) {
            templateId = 0;
        } else if (templateIds.size() > 1) {
            templateId = null;
        } else {
            templateId = (Integer) templateIds.get(0);
        }

        if (templateId != null) {
            FolderSelection folderSelection = new FolderSelection(folderId, templateId, this.valuesProvider);
            // The callback is the activity when resultToActivity is set, and the target fragment
            // otherwise. Whichever is used must implement ResultCallback, or the cast throws. The
            // two ints given to canShow are forwarded unchanged.
            ResultCallback resultCallback = (ResultCallback) (this.resultToActivity ? this.activity : this.targetFragment);
            if (resultCallback != null) {
                resultCallback.onResult(i, i2, folderSelection);
            }
            // false is returned even when no callback exists, and in that case the selection is
            // dropped.
            return false;
        }
        return true;
    }
}
