/*
 * Handles clicks on a folder list's controls, with the action chosen by kind. Kinds 0 to 3 select
 * the clicked folder view. Kind 4 logs a manual sync to Firebase Analytics and starts a sync for
 * the current user, and kind 5 opens a confirmation dialog before a reset. Any other kind shows a
 * long toast. Every branch works through the FolderListView given at construction.
 */
package app.ui2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.FolderListView;

import app.dialog.MessageDialog;

import app.maps.ViewFinder;

public final class FolderClickListener implements View.OnClickListener {
    public final int kind;
    public final FolderListView folderListView;

    public FolderClickListener(FolderListView folderListView, int kind) {
        this.kind = kind;
        this.folderListView = folderListView;
    }

    @Override
    public final void onClick(View view) {
        FolderListView folderListView = this.folderListView;
        switch (this.kind) {
            case 0: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                FolderListView.selectFolderView(view);
                return;
            }
            case 1: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                FolderListView.selectFolderView(view);
                return;
            }
            case 2: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                FolderListView.selectFolderView(view);
                return;
            }
            case 3: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                FolderListView.selectFolderView(view);
                return;
            }
            case 4: {
                int defaultId = FolderListView.DEFAULT_ID;
                folderListView.getClass();
                // The analytics event is logged before the sync starts, so it is recorded even if
                // starting the sync throws.
                Bundle bundle = new Bundle();
                bundle.putString("sync_kind", "manual");
                FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("start_sync", bundle);
                HeliosMobile.getCurrentUser().getBroadcaster().startSync(null, true, true);
                return;
            }
            case 5: {
                int defaultId = FolderListView.DEFAULT_ID;
                // The keyboard is hidden before the dialog is built; the list's context must be an
                // Activity for this cast.
                ViewFinder.hideKeyboard((Activity) folderListView.getContext());
                UserEntity currentUser = HeliosMobile.getCurrentUser();
                // With any pending changes, for example a count of 2, the message that mentions
                // pending data is chosen; at 0 the plain reset message is used. Both messages get
                // the username as their format argument.
                int messageId = currentUser.getPendingChangesCount() > 0 ? R.string.hint_message_reset_pending_data : R.string.hint_message_reset;
                int[] buttonIds = {R.string.ANO, R.string.NE, R.string.CANCEL};
                String[] messageArgs = {currentUser.getUsername()};
                Context context = folderListView.getContext();
                MessageDialog messageDialog = new MessageDialog(context, null, 3, 0, true, false, context.getString(R.string.hint), context.getString(messageId, messageArgs));
                // Custom button labels are only allowed in the custom dialog mode
                if (messageDialog.mode != 3) {
                    throw new UnsupportedOperationException("Vlastn\u00ed tla\u010d\u00edtka jen v custom re\u017eimu!");
                }
                // Labels and the flag are set only after the mode check, and before showing.
                messageDialog.customButtons = buttonIds;
                messageDialog.resultToActivity = true;
                messageDialog.showFragment(folderListView.getId(), 1);
                return;
            }
            default: {
                int defaultId = FolderListView.DEFAULT_ID;
                // Toast duration 1 is Toast.LENGTH_LONG.
                Toast.makeText(folderListView.getContext(), R.string.REQUIRED_FILLED, 1).show();
                return;
            }
        }
    }
}
