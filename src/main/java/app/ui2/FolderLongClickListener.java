/*
 * Handles long clicks on folder list controls by kind: kind 0 opens the about dialog and kind 1
 * selects the pressed folder view. Any other kind hides the keyboard and asks the record form
 * listener to refresh.
 */
package app.ui2;

import android.app.Activity;
import android.view.View;

import cz.quamefen.heliosmobile.gui.FolderListView;

import app.maps.ViewFinder;

import app.form.RecordFormListener;

public final class FolderLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final FolderListView folderListView;

    public FolderLongClickListener(FolderListView folderListView, int kind) {
        this.kind = kind;
        this.folderListView = folderListView;
    }

    @Override
    public final boolean onLongClick(View view) {
        FolderListView folderListView = this.folderListView;
        switch (this.kind) {
            case 0: {
                int defaultId = FolderListView.DEFAULT_ID;
                ViewFinder.showAboutDialog(folderListView.getContext());
                // Each branch returns true, marking the long click as consumed, so the view does
                // not also deliver a normal click for it.
                return true;
            }
            case 1: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                FolderListView.selectFolderView(view);
                return true;
            }
            default: {
                int defaultId = FolderListView.DEFAULT_ID;
                ViewFinder.hideKeyboard((Activity) folderListView.getContext());
                RecordFormListener recordFormListener = folderListView.listener;
                // With no listener set, the refresh request is skipped, but the keyboard is still
                // hidden.
                if (recordFormListener != null) {
                    recordFormListener.onRefreshRequested();
                }
                return true;
            }
        }
    }
}
