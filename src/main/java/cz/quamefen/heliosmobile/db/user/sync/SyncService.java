/*
 * Keeps one user's sync session alive as a foreground service. handleInit loads the user and its
 * initialization, builds three notification builders (ongoing sync, pending worklist, errors) and
 * registers broadcast receivers that call back into this service. onStartCommand and onBind both
 * go through handleInit first, so user, initEntity, notificationManager and the builders are set
 * before the other methods touch them. Sync runs are scheduled either as an exact elapsed-realtime
 * alarm or, when exact alarms are not allowed, as a unique WorkManager job; both carry the init id
 * and credentials. reset undoes everything handleInit set up and runs on destroy or re-init.
 */
package cz.quamefen.heliosmobile.db.user.sync;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import app.service.UserBoundService;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.folder2.FolderManager;
import app.folder2.SubjectDao;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.SyncAlarmReceiver;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;

import app.sync.SyncErrorEntry;
import app.sync.SyncBinder;
import app.sync.SyncCommandReceiver;

import app.settings.AppSettings;

import java.sql.Date;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.activity.BaseActivity;

import androidx.core.content.ContextCompat;


import app.maps.ViewFinder;

import events.EventBroadcaster;


public class SyncService extends UserBoundService {
    public static final int DEFAULT_VALUE = 0;

    public UserEntity user;
    public InitializeEntity initEntity;
    public SubjectDao pendingCounter;
    public NotificationManager notificationManager;
    public NotificationCompat.Builder syncNotification;
    public NotificationCompat.Builder wfNotification;
    public NotificationCompat.Builder errorNotification;
    /**
     * Read and incremented only by updateWfNotification; its parity decides whether the ticker
     * text gets a trailing space.
     */
    public int tickCounter; //alternates the wf ticker text
    /**
     * Handed out by onBind on every bind; it is built once with this service, so clients reach the
     * same instance across re-inits.
     */
    public final SyncBinder binder = new SyncBinder(this);
    /**
     * showErrorNotification treats the head entry as the current error and lists every entry when
     * there is more than one; reset empties it.
     */
    public final LinkedList<SyncErrorEntry> errorQueue = new LinkedList<SyncErrorEntry>();
    /**
     * Each SyncCommandReceiver gets this service and a distinct index. All nine are registered in
     * handleInit and unregistered in reset, so adding one means touching both places.
     */
    public final SyncCommandReceiver logoutVisibilityReceiver = new SyncCommandReceiver(this, 0);
    public final SyncCommandReceiver syncStateReceiver = new SyncCommandReceiver(this, 1);
    public final SyncCommandReceiver scheduleSyncReceiver = new SyncCommandReceiver(this, 2);
    public final SyncCommandReceiver rescheduleReceiver = new SyncCommandReceiver(this, 3);
    public final SyncCommandReceiver cancelScheduleReceiver = new SyncCommandReceiver(this, 4);
    public final SyncCommandReceiver newWfReceiver = new SyncCommandReceiver(this, 5);
    public final SyncCommandReceiver cancelWfReceiver = new SyncCommandReceiver(this, 6);
    public final SyncCommandReceiver errorMsgReceiver = new SyncCommandReceiver(this, 7);
    public final SyncCommandReceiver cancelErrorReceiver = new SyncCommandReceiver(this, 8);

    /**
     * FLAG_IMMUTABLE exists only from API 23 (M), so older devices get no extra flag. Every
     * PendingIntent in this class ORs this in.
     */
    public static int getPendingFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_IMMUTABLE : 0;
    }

    /**
     * Shortens text for the error notification's content line. Example: with 250 characters and
     * the first space at or after index 199 at index 205, it returns the first 205 characters plus
     * "…". Anything up to 200 characters comes back unchanged.
     */
    public static String ellipsize(String str) {
        int len = str.length();
        if (len <= 200) return str;

        // indexOf returns -1 when no space follows, so the check below can only catch that case
        // and falls back to a hard cut at 200.
        int space = str.indexOf(" ", 199); //find first space from position 199

        //no space found -> cut at 200
        if (space <= 0) space = 200;
        StringBuilder sb = new StringBuilder();
        sb.append(str.substring(0, space));
        sb.append("…");
        return sb.toString();
    }

    /**
     * Requires user to be set; after reset user is null and this call throws.
     */
    public final EventBroadcaster getEventBroadcaster() {
        return user.getBroadcaster();
    }

    /**
     * Cancels both scheduling routes used by scheduleSync: the exact alarm, matched by an equal
     * PendingIntent, and the unique WorkManager job named "SyncWorker".
     */
    public final void cancelAlarm() {

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createAlarmIntent());
        WorkManager.getInstance(this).cancelUniqueWork("SyncWorker");
    }

    /**
     * The whole teardown is guarded by initEntity, so a second call skips the unregistering, which
     * would otherwise throw for receivers that are no longer registered. The worklist DAO is
     * released separately because updateWfNotification may have created it.
     */
    public final void reset() {
        if (initEntity != null) {
            userName = null;
            password = null;
            this.unregisterReceiver(logoutVisibilityReceiver);
            this.unregisterReceiver(syncStateReceiver);
            this.unregisterReceiver(scheduleSyncReceiver);
            this.unregisterReceiver(rescheduleReceiver);
            this.unregisterReceiver(cancelScheduleReceiver);
            this.unregisterReceiver(newWfReceiver);
            this.unregisterReceiver(cancelWfReceiver);
            this.unregisterReceiver(errorMsgReceiver);
            this.unregisterReceiver(cancelErrorReceiver);

            // Must run before initEntity is cleared, because createAlarmIntent reads initEntity to
            // build the matching PendingIntent.
            cancelAlarm();
            user = null;
            initEntity = null;
            // Notification ids here are the drawable ids used when posting in
            // updateSyncNotification, updateWfNotification and showErrorNotification.
            notificationManager.cancel(R.drawable.ic_service_notification_white);
            notificationManager.cancel(R.drawable.ic_wf_notification);
            notificationManager.cancel(R.drawable.ic_error_notification);
            syncNotification = null;
            notificationManager = null;
            errorQueue.clear();
        }

        if (pendingCounter != null) {
            pendingCounter.closeStatements();
            pendingCounter = null;
        }
    }

    /**
     * Needs initEntity to be set. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the
     * same request code and target, so the extras always carry the current init id and
     * credentials.
     */
    public final PendingIntent createAlarmIntent() {
        Intent intentAlarm = new Intent(this, SyncAlarmReceiver.class);
        intentAlarm.putExtra("INIT_ID", initEntity.getInitId())
                .putExtra("USER", userName)
                .putExtra("PASSWORD", password)
                .putExtra("CHECK_CERT", AppSettings.checkCertificate);
        return PendingIntent.getBroadcast(this, 42, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT | getPendingFlags());
    }

    /**
     * Init provided instance of service for provided user and their initialization
     * or init instance of service depends of provided intent.
     */
    public final boolean handleInit(Intent intent, boolean resetInit) {
        FirebaseCrashlytics errorReporter = FirebaseCrashlytics.getInstance();
        // An explicit "INIT" action on an already initialized service tears it down first, so the
        // block below runs again for the intent's user.
        if (initEntity != null && "INIT".equals(intent.getAction())) { //re-init
            errorReporter.log("SYNC_SERVICE RE-INIT");
            reset();
        }

        if (initEntity == null) {
            errorReporter.log("SYNC_SERVICE INIT");
            // Everything from here down depends on user and initEntity, so the order of these two
            // assignments matters.
            user = this.loadUser(intent);
            initEntity = user.getInitialization();
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            syncNotification = new NotificationCompat.Builder(this, "NC_SESSION");

            Intent mainIntent = new Intent(this, HomeActivity.class);
            mainIntent.setAction(Intent.ACTION_MAIN);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            PendingIntent intent1 = PendingIntent.getActivity(this, R.drawable.ic_service_notification_white, mainIntent, getPendingFlags());
            int activeColor = ContextCompat.getColor(this, R.color.notification_color_active);
            syncNotification.setContentTitle(getString(R.string.sync_running_init));
            syncNotification.setContentText(initEntity.getName() + " - " + user.getUsername());
            syncNotification.setContentIntent(intent1);
            syncNotification.setWhen(0L);
            syncNotification.setColor(activeColor);
            syncNotification.setOngoing(true);

            // Needs syncNotification and notificationManager from the lines above; it also calls
            // startForeground, which a started foreground service must do promptly.
            updateSyncNotification(true, true); //create init notification and start service as foreground service

            //creating wf notification init
            wfNotification = new NotificationCompat.Builder(this, "NC_WF");
            Intent wfIntent = new Intent(this, HomeActivity.class);
            wfIntent.putExtra("NAVIGATE_KEY", -3);
            // The worklist notification's tap and delete intents use ic_wf_notification as request
            // code, which keeps them apart from the sync and error PendingIntents.
            PendingIntent wfPendingIntent = PendingIntent.getActivity(this, R.drawable.ic_wf_notification, wfIntent, getPendingFlags());

            Intent intentCancelWf = new Intent("CANCEL_WF_NOTIFICATION");
            // Limits the broadcast to this package; the matching cancelWfReceiver listens on the
            // same plain action.
            intentCancelWf.setPackage("cz.quamefen.heliosmobile");
            PendingIntent intentCancelWfPendingIntent = PendingIntent.getBroadcast(this, R.drawable.ic_wf_notification, intentCancelWf, getPendingFlags());
            wfNotification.setSmallIcon(R.drawable.ic_wf_notification);
            wfNotification.setContentIntent(wfPendingIntent);
            wfNotification.setContentText(getResources().getString(R.string.wf_notification_title));
            int wfLightColor = ContextCompat.getColor(this, R.color.notification_wf);
            wfNotification.setLights(wfLightColor, 500, 1500);
            wfNotification.setColor(activeColor);
            wfNotification.setDeleteIntent(intentCancelWfPendingIntent);
            wfNotification.setPriority(1);
            // Builds the worklist notification right after init, but only if it was already marked
            // active for this user, since showAlways is true.
            updateWfNotification(true);

            //creating error notification init
            errorNotification = new NotificationCompat.Builder(this, "NC_ERRORS");
            Intent intentCancelError = new Intent("CANCEL_ERROR_NOTIFICATION");
            PendingIntent intentCancelErrorPendingIntent = PendingIntent.getBroadcast(this, R.drawable.ic_error_notification, intentCancelError, getPendingFlags());
            errorNotification.setSmallIcon(R.drawable.ic_error_notification);
            errorNotification.setDeleteIntent(intentCancelErrorPendingIntent);
            errorNotification.setCategory("err");
            errorNotification.setLights(Color.RED, 500, 750);
            errorNotification.setColor(ContextCompat.getColor(this, R.color.notification_error));
            errorNotification.setPriority(2);

            //listener for the visibility of the logout notification
            registerReceiver(logoutVisibilityReceiver, new IntentFilter("NOTIFICATION_LOGOUT_VISIBILITY"));

            //listeners for the sync state
            registerReceiver(syncStateReceiver, new IntentFilter(user.userScopedAction("SYNC_STATE_BROADCAST")));

            registerReceiver(scheduleSyncReceiver, new IntentFilter(user.userScopedAction("SCHEDULE_SYNC")));
            // The same receiver instance is registered for two filters; the single
            // unregisterReceiver call in reset removes both.
            registerReceiver(scheduleSyncReceiver, new IntentFilter(user.userScopedAction("SCHEDULE_SYNC_SHORT")));
            registerReceiver(rescheduleReceiver, new IntentFilter(user.userScopedAction("RESCHEDULE_SYNC")));
            registerReceiver(cancelScheduleReceiver, new IntentFilter(user.userScopedAction("CANCEL_SYNC_SCHEDULE")));

            registerReceiver(newWfReceiver, new IntentFilter(user.userScopedAction("NEW_WF_BROADCAST")));
            registerReceiver(cancelWfReceiver, new IntentFilter("CANCEL_WF_NOTIFICATION"));

            registerReceiver(errorMsgReceiver, new IntentFilter(user.userScopedAction("ERROR_MSG_BROADCAST")));
            registerReceiver(cancelErrorReceiver, new IntentFilter("CANCEL_ERROR_NOTIFICATION"));

            return true;
        }
        else if (resetInit) {
            Bundle bundle = intent.getExtras();
            return !(initEntity.getInitId() != bundle.getInt("INIT_ID") || !userName.equals(bundle.getString("USER")));
        }
        return true;
    }

    /**
     * Needs a non-empty errorQueue, since getFirst throws on an empty LinkedList. err is the new
     * message for a loud popup; null means redraw silently from the queue.
     */
    public final void showErrorNotification(String err) {
        SyncErrorEntry currErr = errorQueue.getFirst();
        String contentText;
        boolean forceNavigateErrors = false;
        if (errorQueue.size() == 1) {
            contentText = currErr.message;
            errorNotification.setContentTitle(getString(R.string.error_notification_title_singular));
            // For a single error, recordError alone decides whether the tap jumps to the error
            // screen.
            forceNavigateErrors = currErr.recordError;
        }
        else {
            //one line per error: • time: error msg
            StringBuilder errMsg = new StringBuilder();
            String newLine = System.getProperty("line.separator");
            //initialization of propriate date formatter and obtaining of 24time/12hours mode
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getApplicationContext());
            int len = errorQueue.size();
            for (SyncErrorEntry item : errorQueue) {
                errMsg.append('\u2022');
                errMsg.append(timeFormat.format(new Date(item.timestamp)));
                errMsg.append(": ").append(item.message);
                if (--len > 0) errMsg.append(newLine);
                // With several errors, one flagged entry is enough to force navigation.
                forceNavigateErrors |= item.recordError;
            }
            contentText = errMsg.toString();
            errorNotification.setContentTitle(getString(R.string.error_notification_title_plural));
        }

        Intent errIntent = new Intent(this, HomeActivity.class);
        errIntent.putExtra("ERROR_KEY", contentText);
        if (forceNavigateErrors)
            errIntent.putExtra("NAVIGATE_KEY", -4);

        // FLAG_CANCEL_CURRENT is needed because ERROR_KEY and NAVIGATE_KEY change on each call;
        // otherwise the old extras could be reused.
        PendingIntent intent = PendingIntent.getActivity(this, R.drawable.ic_error_notification, errIntent, PendingIntent.FLAG_CANCEL_CURRENT | getPendingFlags());

        //show popup + notification in status bar. The tickertext cut off on 200 chars (first occurred space)
        String tickerNotification = err == null ? ellipsize(currErr.message) : err;
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle().bigText(contentText);
        errorNotification.setStyle(bigTextStyle); //more available text in expanded mode than content text in normal mode
        errorNotification.setContentIntent(intent);
        errorNotification.setContentText(tickerNotification);
        // Sound and other defaults are only requested when a new message arrives; silent refreshes
        // pass 0.
        errorNotification.setDefaults(err != null ? 3 : 0);
        errorNotification.setTicker(err);
        errorNotification.setWhen(currErr.timestamp);

        notificationManager.notify(R.drawable.ic_error_notification, errorNotification.build());
    }

    /**
     * showIcon swaps the small icon while the broadcaster reports a running sync. reinit rebuilds
     * the action list.
     */
    public final void updateSyncNotification(boolean showIcon, boolean reinit) {
        if (showIcon) {
            int icon = (user != null && user.getBroadcaster().isRunning()) ?
                    R.drawable.ic_empty_notification :
                    R.drawable.ic_service_notification_white;
            syncNotification.setSmallIcon(icon);
        }

        if (reinit) {
            // Clearing first keeps repeated calls from stacking several logout buttons.
            syncNotification.mActions.clear();
            FolderManager session = HeliosMobile.instance.session;
            // The logout action is offered only for an unlocked session, and only when a logout
            // notifier exists or the user is not auto-locking.
            if (session != null && !session.locked
                    && (HeliosMobile.logoutNotifier != null || !user.isAutoLock())) {
                Intent logoutServiceIntent = new Intent(this, SyncService.class);
                logoutServiceIntent.setAction("LOGOUT");
                PendingIntent logoutPendingIntent = PendingIntent.getService(this, R.drawable.ic_service_notification_white,
                        logoutServiceIntent, getPendingFlags());
                syncNotification.addAction(new NotificationCompat.Action(0, getString(R.string.logout_title), logoutPendingIntent));
            }
        }
        Notification n = syncNotification.build();

        // Every update goes through startForeground with the same id, so the service stays in the
        // foreground and the ongoing notification is replaced, not duplicated.
        startForeground(R.drawable.ic_service_notification_white, n);
        notificationManager.notify(R.drawable.ic_service_notification_white, n);
    }

    /**
     * time is in seconds. Exact alarms are used before Android 12 (S) or when the app may schedule
     * them; otherwise a WorkManager job stands in.
     */
    public final void scheduleSync(int time) {
        boolean aligned = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ((AlarmManager) getSystemService(ALARM_SERVICE)).canScheduleExactAlarms();
        String msg = "SCHEDULE IN " + time + " s " + ((aligned) ? "EXACT" : "NOT EXACT");
        FirebaseCrashlytics.getInstance().log("SyncService: " + msg);

        PendingIntent pendingIntent = createAlarmIntent();
        final AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.cancel(pendingIntent); //remove previous alarm if exist
        if (aligned) {
            // Example: time 15 gives an alarm 15000 ms after the current elapsed realtime, which
            // keeps counting during deep sleep.
            long targetTime = (SystemClock.elapsedRealtime() + time * 1000L);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 this variant also fires in Doze idle mode.
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, targetTime, pendingIntent);
            } else {
                alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, targetTime, pendingIntent);
            }
        }
        else {
            Data inputData = ViewFinder.createInputData(
                    initEntity.getInitId(), userName, password, AppSettings.checkCertificate);

            OneTimeWorkRequest.Builder syncWorkBuilder = new OneTimeWorkRequest.Builder(SyncWorker.class);
            syncWorkBuilder.setInitialDelay(time, TimeUnit.SECONDS);
            syncWorkBuilder.setInputData(inputData);
            Constraints constraints = ViewFinder.createConstraints();
            syncWorkBuilder.setConstraints(constraints);
            OneTimeWorkRequest syncWork = syncWorkBuilder.build();
            WorkManager workManager = WorkManager.getInstance(this);
            List<OneTimeWorkRequest> workRequests = Collections.singletonList(syncWork);
            // KEEP leaves an already enqueued "SyncWorker" untouched, so a second call while one
            // is pending does not move its delay.
            workManager.enqueueUniqueWork("SyncWorker", ExistingWorkPolicy.KEEP, workRequests);
        }
    }

    /**
     * showAlways restores the notification only if the user record marks it active. New-work calls
     * post whenever the worklist is non-empty.
     */
    public final void updateWfNotification(boolean showAlways) {
        if (!user.shouldShowWfNotifications()) return;
        if (showAlways && !user.isWfNotificationActive())
            return;

        if (pendingCounter == null)
            pendingCounter = new SubjectDao(user.getDatabaseHelper().getReadableDatabase());
        long pendingCount = pendingCounter.countWorklist();
        // An empty worklist posts nothing and leaves the stored active flag unchanged.
        if (pendingCount == 0) {
            return;
        }

        String notificationText = getResources().getString(R.string.wf_notification_title);
        //alternate a trailing space so that the ticker text changes each time
        String btnText = tickCounter++ % 2 == 1 ?
                (notificationText + " ") : notificationText;
        wfNotification.setContentTitle(getResources().
                getString(R.string.wf_notification_text, pendingCount));
        wfNotification.setTicker(btnText);
        wfNotification.setWhen(System.currentTimeMillis());
        // A lighter defaults set is used when a logout notifier exists or when only restoring the
        // notification.
        int defaults = (HeliosMobile.logoutNotifier != null || showAlways) ? 1 : 3;
        wfNotification.setDefaults(defaults);

        //store the flag in the user record
        user.setWfNotificationActive(true);
        // A failed update is only printed; the notification is still posted and the in-memory flag
        // stays true.
        try {
            HeliosMobile.getDatabaseHelper().getUserDao().update(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        notificationManager.notify(R.drawable.ic_wf_notification, wfNotification.build());
    }

    @Override
    public final int onStartCommand(final Intent intent, int flags, int startId) {
        String command = intent.getAction();
        FirebaseCrashlytics.getInstance().log("SYNC_SERVICE START_COMMAND: " + command);

        // Sent by the sync notification's logout action. It is handled before handleInit so it
        // never initializes the service.
        if ("LOGOUT".equals(command)) {
            BaseActivity logoutNotifier = HeliosMobile.logoutNotifier;
            if (logoutNotifier != null) {
                 ((HomeActivity) logoutNotifier).logout(true);
            }
            else if (HeliosMobile.instance.session == null) {
                // With no session at all, HomeActivity is opened with a flag telling it the logout
                // came from the notification.
                final Intent activityIntent = new Intent(this, HomeActivity.class)
                        .addFlags(0x20000000|0x10000000)
                        .putExtra("NOTIFICATION_LOGOUT_KEY", true);
                startActivity(activityIntent);
            }
            else {
                // When HeliosMobile.logout returns false, the home screen is brought up directly.
                if (!HeliosMobile.logout(true, true)) { //start the home screen
                    final Intent activityIntent = new Intent(this, HomeActivity.class)
                        .addFlags(0x20000000|0x10000000);
                    startActivity(activityIntent);
                }
            }
            return START_REDELIVER_INTENT;
        }

        // resetInit true makes a start intent for a different init or user fail the match instead
        // of being taken over.
        if (handleInit(intent, true)) {
            if ("SYNC".equals(command)) {
                Bundle bundle = new Bundle();
                bundle.putString("sync_kind", "auto");
                FirebaseAnalytics.getInstance(HeliosMobile.instance)
                        .logEvent("start_sync", bundle);
                // Only the "SYNC" action starts a run; other matching actions just make sure the
                // service is initialized.
                user.getBroadcaster().startSync(null, true, true);
            }
        }
        else {
            Bundle bundle = intent.getExtras();
            // The intent belongs to another session, so only its wake lock is released, using the
            // intent's init id and user.
            HeliosMobile.releaseWakeLock(bundle.getInt("INIT_ID"), bundle.getString("USER"));
        }

        return START_REDELIVER_INTENT; //redeliver the intent if the service is restarted
    }

    @Override
    public final IBinder onBind(Intent intent) {
        FirebaseCrashlytics.getInstance().log("SYNC_SERVICE ON_BIND");
        // Called with resetInit false, so the result is ignored and binding always leaves the
        // service initialized.
        handleInit(intent, false);

        //schedule a sync if none is running and an interval is set
        if (!user.getBroadcaster().isRunning() && user.getSyncInterval() > 0)
            scheduleSync(15);

        return binder;
    }

    @Override
    public final void onDestroy() {
        // Unregisters receivers and cancels alarms and notifications before the platform destroys
        // the service.
        reset();
        super.onDestroy();
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        // An uninitialized service returns without stopping itself.
        if (initEntity == null) {
            return;
        }

        stopSelf();
        super.onTaskRemoved(rootIntent);
    }
}
