/*
 * Dispatches broadcast commands to SyncService, with the command number fixed at construction. The
 * commands toggle notifications, schedule or cancel the periodic sync alarm, clear the workflow
 * notification, and add or clear queued sync errors. Sync intervals are stored in minutes and
 * converted to seconds here. Errors are kept newest first in the service's errorQueue, and the
 * error notification is redrawn or cancelled to match the queue.
 */
package app.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedList;

public final class SyncCommandReceiver extends BroadcastReceiver {
    public final int command;
    public final SyncService service;

    public SyncCommandReceiver(SyncService syncService, int i) {
        this.command = i;
        this.service = syncService;
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        SyncService syncService = this.service;
        switch (this.command) {
            case 0:
                syncService.updateSyncNotification(false, true);
                return;
            case 1:
                syncService.updateSyncNotification(true, false);
                return;
            case 2: {
                // A SCHEDULE_SYNC_SHORT action uses a quarter of the interval, capped at 900
                // seconds. For example, a 30 minute interval gives 1800 s normally and min(450,
                // 900) = 450 s short, while a 120 minute interval gives 900 s short.
                boolean startsWith = intent.getAction().startsWith("SCHEDULE_SYNC_SHORT");
                int seconds = syncService.user.getSyncInterval() * 60;
                // A zero or negative interval schedules nothing.
                if (seconds > 0) {
                    syncService.scheduleSync(startsWith ? Math.min(seconds / 4, 900) : seconds);
                }
                return;
            }
            case 3:
                // While a sync is running the alarm is left as is. Otherwise it is cancelled for a
                // non-positive interval or rescheduled with the full interval.
                if (!syncService.user.getBroadcaster().isRunning()) {
                    if (syncService.user.getSyncInterval() <= 0) {
                        syncService.cancelAlarm();
                    } else {
                        int seconds = syncService.user.getSyncInterval() * 60;
                        if (seconds > 0) {
                            syncService.scheduleSync(seconds);
                        }
                    }
                }
                return;
            case 4:
                syncService.cancelAlarm();
                return;
            case 5:
                syncService.updateWfNotification(false);
                return;
            case 6:
                // The notification is cancelled and the cleared flag saved only when the flag is
                // set; a failed save is only printed.
                if (syncService.user.isWfNotificationActive()) {
                    syncService.notificationManager.cancel(2131231126);
                    syncService.user.setWfNotificationActive(false);
                    try {
                        HeliosMobile.getDatabaseHelper().getUserDao().update(syncService.user);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                return;
            case 7:
                // New errors are ignored entirely while a logout notifier is set.
                if (HeliosMobile.logoutNotifier == null) {
                    int messageId = intent.getExtras().getInt("MSG_RES_ID", -1);
                    String message = intent.getExtras().getString("MSG_TEXT");
                    // A positive MSG_RES_ID replaces MSG_TEXT with that resource string. When
                    // neither is given, nothing is queued or shown.
                    if (messageId > 0) {
                        message = syncService.getString(messageId);
                    }
                    boolean recordError = intent.getExtras().getBoolean("RECORD_ERROR_FLAG");
                    if (message != null) {
                        String ticker = SyncService.ellipsize(message);
                        LinkedList errorQueue = syncService.errorQueue;
                        // A trailing space makes a repeated ticker differ from the shown one
                        String shownTicker = !errorQueue.isEmpty() && ticker.equals(SyncService.ellipsize(((SyncErrorEntry) errorQueue.getFirst()).message)) ? ticker.concat(" ") : ticker;
                        // The full message is queued even though the ticker may be shortened.
                        errorQueue.addFirst(new SyncErrorEntry(System.currentTimeMillis(), message, recordError));
                        syncService.showErrorNotification(shownTicker);
                    }
                }
                return;
            default: {
                Bundle extras = intent.getExtras();
                // With no extras, or without the flag, every error is cleared. With
                // CANCEL_ONLY_RECORD_ERRORS only record errors are removed, and the notification
                // is redrawn for the rest or cancelled when none remain.
                boolean onlyRecordErrors = extras != null && extras.getBoolean("CANCEL_ONLY_RECORD_ERRORS");
                LinkedList errorQueue = syncService.errorQueue;
                if (!onlyRecordErrors) {
                    errorQueue.clear();
                    syncService.notificationManager.cancel(2131231119);
                } else {
                    Iterator iterator = errorQueue.iterator();
                    while (iterator.hasNext()) {
                        if (((SyncErrorEntry) iterator.next()).recordError) {
                            iterator.remove();
                        }
                    }
                    if (errorQueue.isEmpty()) {
                        syncService.notificationManager.cancel(2131231119);
                    } else {
                        syncService.showErrorNotification(null);
                    }
                }
                return;
            }
        }
    }
}
