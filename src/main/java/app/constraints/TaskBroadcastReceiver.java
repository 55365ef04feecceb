/*
 * Routes every broadcast by the kind fixed at construction, casting target to the type that branch
 * expects. Kind 0 forwards to a constraint tracker's handleIntent, 1 closes a printer connection
 * when Bluetooth turns off, 2 collects download cache tasks, 3 prunes stale folder fragments and
 * caches, 4 refreshes an entity holder, 5 posts a battery screen update, 6 opens an attachment
 * dialog, 7 refreshes dashboard gadgets and 8 completes login. Any other kind, including 9 from
 * the l0_2 constructor, takes the default branch for the measurement triggers action. A kind whose
 * target has a different runtime type fails with ClassCastException on the first broadcast.
 */
package app.constraints;

import app.activity.BaseActivity;
import app.dialog.AttachmentDialog;
import app.entities.EntityHolder;
import app.folder2.RecordStore;
import app.folder2.FolderManager;
import app.screen.ScreenUpdateTask;
import app.settings.DashboardFragment;
import app.settings.WorklistBaseFragment;
import app.loaders.LoaderRunnable;
import app.views.ViewHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.google.android.gms.internal.measurement.h4_2;

import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.gui.fragments.UserLoginFragment;
import cz.quamefen.heliosmobile.printer.PrinterService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import y1.L_2;
import y1.g0_2;
import y1.l0_2;
import y1.x_2;

import java.util.ArrayList;

/**
 * Broadcast receiver that hands each received broadcast to its target, depending on its kind.
 */
public final class TaskBroadcastReceiver extends BroadcastReceiver {

    /**
     * Chooses the onReceive branch and must agree with the runtime type of target.
     */
    public final int kind;
    public final Object target;


    public TaskBroadcastReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }


    /**
     * Kind 9 matches no case label, so these receivers always take the default branch.
     */
    public TaskBroadcastReceiver(l0_2 measurement) {
        this.kind=9;
        this.target=measurement;
    }


    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {

        switch (kind) {
            default:
            {
                Object measurementTarget = this.target;
                // The default branch is the only one that checks intent and action for null; in
                // those cases it just logs through v.
                if (intent == null) {
                    L_2 logger = ((l0_2) measurementTarget).v;

                    l0_2.h(logger);
                    logger.v.c("App receiver called with null intent");
                } else {
                    String action = intent.getAction();
                    if (action == null) {
                        L_2 logger2 = ((l0_2) measurementTarget).v;

                        l0_2.h(logger2);
                        logger2.v.c("App receiver called with null action");
                    } else if (action.equals("com.google.android.gms.measurement.TRIGGERS_AVAILABLE")) {
                        h4_2.a();
                        // Unless the O check with a null first argument and x_2.D0 passes, the
                        // method returns without logging or queuing anything.
                        if (!((l0_2) measurementTarget).t.O((String) null, x_2.D0)) {
                            return;
                        }
                        L_2 logger3 = ((l0_2) measurementTarget).v;

                        l0_2.h(logger3);
                        logger3.A.c("App receiver notified triggers are available");
                        g0_2 queue = ((l0_2) measurementTarget).w;
                        l0_2.h(queue);
                        // The task is built with 6 and given this l0_2 as owner before it is
                        // handed to the w queue.
                        UploadTask loaderRunnable = new UploadTask(6);
                        loaderRunnable.owner = ((l0_2) measurementTarget);
                        queue.O(loaderRunnable);
                    } else {
                        L_2 logger4 = ((l0_2) measurementTarget).v;

                        l0_2.h(logger4);
                        logger4.v.c("App receiver called with unknown action");
                    }
                }
                break;
            }
            case 8:
                UserLoginFragment userLoginFragment = (UserLoginFragment)this.target;
                // The loading state is hidden before login is completed with true.
                userLoginFragment.hideLoading();
                userLoginFragment.finishLogin(true);
                break;
            case 7:
                Object dashboardTarget = this.target;
                DashboardFragment dashboardFragment = (DashboardFragment)dashboardTarget;
                dashboardFragment.refreshGadgets();
                break;
            case 6:
                Object activityTarget = this.target;
                // getExtras() returns null when the intent has no extras, so kind 6 requires
                // senders to include FILE_PATH and FILE_STORAGE.
                String filePath = intent.getExtras().getString("FILE_PATH");
                int offset = intent.getExtras().getInt("FILE_STORAGE");
                // FILE_STORAGE holds a ScopeType ordinal: 2 selects ScopeType.values()[2], a
                // missing key reads as 0 and selects the first constant, and an out-of-range value
                // throws ArrayIndexOutOfBoundsException.
                ScopeType scopeType = ScopeType.values()[offset];
                final AttachmentDialog attachmentDialog = new AttachmentDialog((BaseActivity)activityTarget, filePath, scopeType);
                attachmentDialog.showFragment(0,0);
                break;
            case 5:
                Object holderTarget = this.target;
                if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
                    // A plugged value of 0 means running on battery and -1 is the fallback when
                    // the extra is absent; both count as unplugged, while any positive plug type,
                    // such as 1, counts as plugged.
                    boolean unplugged=intent.getIntExtra("plugged", -1)<=0;
                    ((ViewHolder)holderTarget).handler.post(new ScreenUpdateTask(this,unplugged,2));
                }
                break;
            case 4:
                Object entityTarget = this.target;
                ((EntityHolder)entityTarget).refresh();
                break;
            case 3:
            {
                Object objFolderMan = this.target;
                FolderManager folderMan = (FolderManager)objFolderMan;
                // Release fragments whose id no longer resolves and drop them, highest index first
                ArrayList<Integer> closedFragments = new ArrayList<>();
                SparseArray fragments = folderMan.fragments;
                for (int i = fragments.size() - 1; i >= 0; i--) {
                    WorklistBaseFragment fragment = (WorklistBaseFragment) fragments.valueAt(i);
                    int folderId = fragment.getFolderId();
                    if (folderMan.user.getFolder(folderId) == null) {
                        fragment.release();
                        closedFragments.add(Integer.valueOf(i));
                    }
                }
                // removeAt shifts later entries down, so removing in the collected descending
                // order keeps every pending index valid; with indices 4 and 1, removing 4 first
                // leaves 1 pointing at the same entry.
                for (Integer index : closedFragments) {
                    fragments.removeAt(index);
                }
                // Same for caches whose owner id no longer resolves
                ArrayList<Integer> closedCaches = new ArrayList<>();
                // Caches are matched by the folder id in their folderInfo rather than by their key
                // in the array.
                SparseArray caches = folderMan.folderCaches;
                for (int i = caches.size() - 1; i >= 0; i--) {
                    RecordStore cache = (RecordStore) caches.valueAt(i);
                    int ownerId = cache.folderInfo.getFolderId();
                    if (folderMan.user.getFolder(ownerId) == null) {
                        // Statements are closed before the entry leaves the array, while the cache
                        // is still reachable here.
                        cache.closeStatements();
                        closedCaches.add(Integer.valueOf(i));
                    }
                }
                // Descending order again keeps each remaining index valid as entries are removed.
                for (Integer index : closedCaches) {
                    caches.removeAt(index);
                }
                break;
            }
            case 2:
            {
                Object serviceTarget = this.target;
                AttachmentDownloadService attachmentDownloadService = (AttachmentDownloadService)serviceTarget;
                AttachmentDownloadService.collectCacheTasks(attachmentDownloadService);
            }
            break;
            case 1:
                Object printerTarget = this.target;
                if (intent.getAction().equals("android.bluetooth.adapter.action.STATE_CHANGED")) {
                    // The Integer.MIN_VALUE fallback means a missing state never equals 10,
                    // BluetoothAdapter.STATE_OFF, so the connection closes only on an explicit off
                    // state.
                    if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE) == 10) {
                        ((PrinterService)printerTarget).closeConnection();
                    }
                }
                break;
            case 0:
                Object trackerTarget = this.target;
                // These checks throw for a null context or intent before the target is cast.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(intent, "intent");
                BroadcastConstraintTracker broadcastConstraintTracker = (BroadcastConstraintTracker)trackerTarget;
                broadcastConstraintTracker.handleIntent(intent);
                break;
        }
    }
}
