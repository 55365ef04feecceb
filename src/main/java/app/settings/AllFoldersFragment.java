/*
 * Worklist screen for records whose sync failed, which gives WorklistBaseFragment fixed values: a
 * SubjectFolderPager model, table type 3, a localized title, the ERRORS icon and folder id -4.
 */
package app.settings;

import app.table.BaseTableSource;
import app.table.SubjectFolderPager;
import app.ui2.FolderIconResolver;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;

/**
 * Table of the records of all folders that failed to synchronize (folder -4).
 */
public class AllFoldersFragment extends WorklistBaseFragment {

    @Override
    public final BaseTableSource createModel() {
        // Needs a logged-in user, since the model reads through that user's readable database.
        return new SubjectFolderPager(HeliosMobile.getCurrentUser().getDatabaseHelper().getReadableDatabase());
    }

    @Override
    public final int getTableType() {
        return 3;
    }

    @Override
    public final String getTitle() {
        return HeliosMobile.instance.getString(R.string.sync_errors_folder);
    }

    @Override
    public final int getIconId(FolderIconResolver folderIconData) {
        // The icon is looked up by the "ERRORS" key, not by folder id.
        return folderIconData.resolveIconId("ERRORS");
    }

    @Override
    public final int getFolderId() {
        return -4;
    }

    @Override
    public final String toString() {
        return "AllFoldersFragment";
    }
}
