/*
 * Concrete worklist table that builds its model from the current user's readable database, reports
 * table type 2 and folder id -3, and resolves its icon by name. It sets its analytics tracking
 * name after the base setup, and on each resume it broadcasts an intent that cancels the workflow
 * notification.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;

import app.table.ActivityTabsAdapter;
import app.table.BaseTableSource;
import app.ui2.FolderIconResolver;
import cz.quamefen.heliosmobile.HeliosMobile;

/**
 * Worklist table fragment.
 */
public class WorklistBrowseFragment extends WorklistBaseFragment {

    @Override
    public final BaseTableSource createModel() {
        // The base onActivityCreated calls this only while no model exists, so the retained
        // fragment keeps its model when its view is recreated.
        return new ActivityTabsAdapter(HeliosMobile.getCurrentUser().getDatabaseHelper().getReadableDatabase());
    }

    @Override
    public final int getTableType() {
        return 2;
    }

    @Override
    public final String getTitle() {
        return HeliosMobile.instance.getString(2131755661);
    }

    @Override
    public final int getIconId(FolderIconResolver folderIconData) {
        return folderIconData.resolveIconId("AndroidIconWorklist");
    }

    @Override
    public final int getFolderId() {
        return -3;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called after super, so the analytics instance is already set if setTrackingName reports
        // the screen at once.
        setTrackingName("Worklist");
    }

    @Override
    public final void onResume() {
        super.onResume();

        // the workflow notification is cancelled whenever this fragment is resumed
        final Intent intent = new Intent("CANCEL_WF_NOTIFICATION");
        getActivity().sendBroadcast(intent);
    }

    @Override
    public final String toString()
    {
        return "WorklistBrowseFragment";
    }
}
