/*
 * Coroutine body of SyncWorker. It reads an init id, user name, password and certificate flag from
 * the worker input, looks up the matching user and starts a sync through that user's broadcaster.
 * It returns failure when no user is found, including after a database error, and success once the
 * sync has been started. It returns retry when starting throws. invoke builds a fresh instance
 * through create and then runs invokeSuspend on it.
 */
package app.sync;

import java.sql.SQLException;

import androidx.core.os.BundleKt;
import androidx.work.CoroutineWorker;
import androidx.work.Data;
import androidx.work.ListenableWorker;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;
import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.settings.AppSettings;

public final class SyncStartAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SyncWorker worker;

    public SyncStartAction(SyncWorker worker, Continuation continuation) {
        super(2, continuation);
        this.worker = worker;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        // Each invoke runs on a new instance bound to the same worker, so no state carries over
        // between runs.
        return ((SyncStartAction) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SyncStartAction(this.worker, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // The worker's input data names the account to synchronise
        CoroutineWorker worker = this.worker;
        Object value = worker.getInputData().getKeyValueMap().get("INIT_ID");
        int initId;
        // A missing or non-integer init id becomes -1, and missing or non-string user name and
        // password values become null.
        if (value instanceof Integer) {
            initId = (Integer) value;
        } else {
            initId = -1;
        }

        value = worker.getInputData().getKeyValueMap().get("USER");
        String userName;
        if (value instanceof String) {
            userName = (String) value;
        } else {
            userName = null;
        }

        value = worker.getInputData().getKeyValueMap().get("PASSWORD");
        String password;
        if (value instanceof String) {
            password = (String) value;
        } else {
            password = null;
        }

        UserEntity user;
        try {
            UserDao dao = HeliosMobile.getDatabaseHelper().getUserDao();
            user = dao.queryByInitUser(initId, userName);
            // The password from the input fills in only a missing session password; a set one is
            // kept.
            if (user != null && user.label == null) {
                user.label = password;
            }
        } catch (SQLException e) {
            FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
            reporter.log("SyncWorker: User DB load failed");
            reporter.recordException(e);
            e.printStackTrace();
            user = null;
        }

        // A missing user ends with failure, not retry. The log states whether the password was
        // absent, but never logs the password itself.
        if (user == null) {
            FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
            StringBuilder message = new StringBuilder();
            message.append("SyncWorker: User ");
            message.append(userName);
            message.append(" (Init:");
            message.append(initId);
            message.append(") not found");
            String passwordNote;
            if (password == null) {
                passwordNote = " (password null)";
            } else {
                passwordNote = "";
            }
            message.append(passwordNote);
            reporter.log(message.toString());
            return ListenableWorker.Result.failure();
        } else {
            ListenableWorker.Result workResult;
            try {
                value = worker.getInputData().getKeyValueMap().get("CHECK_CERT");
                Boolean checkCertificate;
                if (value instanceof Boolean) {
                    checkCertificate = (Boolean) value;
                } else {
                    checkCertificate = null;
                }

                // A missing flag defaults to true. Because AppSettings.checkCertificate is static,
                // the value set here stays in effect after this run.
                if (checkCertificate != null) {
                    AppSettings.checkCertificate = checkCertificate;
                } else {
                    AppSettings.checkCertificate = true;
                }

                // The wake lock is taken before the sync starts; this method releases it only when
                // starting throws.
                HeliosMobile.acquireWakeLock(initId, userName);
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
                analytics.logEvent("start_sync", BundleKt.bundleOf(new Pair("sync_kind", "auto")));
                user.getBroadcaster().startSync(null, true, true);
                FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                reporter.log("SyncWorker: Sync started");
                // Success means the sync was started, not that it finished.
                workResult = ListenableWorker.Result.success(Data.EMPTY);
            } catch (Exception e) {
                // On a failed start, the wake lock taken above is released and the work is
                // retried.
                HeliosMobile.releaseWakeLock(initId, userName);
                FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                StringBuilder message = new StringBuilder();
                message.append("SyncWorker: Sync failed for user ");
                message.append(userName);
                message.append(" (Init:");
                message.append(initId);
                message.append(")");
                reporter.log(message.toString());
                reporter.recordException(e);
                workResult = ListenableWorker.Result.retry();
            }

            return workResult;
        }
    }
}
