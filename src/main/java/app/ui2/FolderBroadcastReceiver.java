/*
 * Refreshes a FolderListView when a broadcast arrives and ignores the intent's contents: kind 0
 * updates only the sync indicator, and any other kind rebuilds the whole folder list.
 */
package app.ui2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.quamefen.heliosmobile.gui.FolderListView;

public final class FolderBroadcastReceiver extends BroadcastReceiver {
    public final int kind;
    public final FolderListView folderListView;

    public FolderBroadcastReceiver(FolderListView folderListView, int kind) {
        this.kind = kind;
        this.folderListView = folderListView;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Every kind other than 0 falls to the full rebuild, so a new kind needs its own case
        // here.
        switch (this.kind) {
            case 0:
                int defaultId = FolderListView.DEFAULT_ID;
                this.folderListView.updateSyncIndicator();
                return;
            default:
                this.folderListView.rebuildFolderList();
                return;
        }
    }
}
