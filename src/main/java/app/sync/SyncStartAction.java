package app.sync;

import android.database.SQLException;

import com.google.firebase.analytics.FirebaseAnalytics;

import D0.f_2;
import R4.j_2;
import V4.d;
import X4.h_2;
import a.a_2;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;
import e5.p;
import n5.w_2;
import settings.AppSettings;
import u0.g;
import u0.m_2;
import u0.n_2;
import u0.o_2;
import u0.q_2;

public final class SyncStartAction extends h_2 implements p {
    public final SyncWorker worker;

    public SyncStartAction(SyncWorker worker, d continuation) {
        super(2, continuation);
        this.worker = worker;
    }

    @Override
    public final Object h(Object scope, Object continuation) {
        w_2 coroutineScope = (w_2) scope;
        return ((SyncStartAction) a((d) continuation, coroutineScope)).o(j_2.a);
    }

    @Override
    public final d a(d continuation, Object value) {
        return new SyncStartAction(this.worker, continuation);
    }

    @Override
    public final Object o(Object result) {
        a_2.Y(result);
        // The worker's input data names the account to synchronise
        q_2 worker = this.worker;
        // A missing or non-Integer INIT_ID becomes -1; USER and PASSWORD below likewise become
        // null when absent or of another type.
        Object value = worker.o.b.a.get("INIT_ID");
        int initId;
        if (value instanceof Integer) {
            initId = (Integer) value;
        } else {
            initId = -1;
        }

        value = worker.o.b.a.get("USER");
        String userName;
        if (value instanceof String) {
            userName = (String) value;
        } else {
            userName = null;
        }

        value = worker.o.b.a.get("PASSWORD");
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
            // The password from the input fills in only a missing stored password; a stored one is
            // kept.
            if (user != null && user.password == null) {
                user.password = password;
            }
        } catch (SQLException e) {
            // A database failure is reported and then handled exactly like a user that was not
            // found.
            R1.d reporter = R1.d.a();
            reporter.b("SyncWorker: User DB load failed");
            reporter.c(e);
            e.printStackTrace();
            user = null;
        }

        if (user == null) {
            R1.d reporter = R1.d.a();
            StringBuilder message = new StringBuilder();
            // The report carries the name, the init id and whether a password was supplied, never
            // the password itself.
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
            reporter.b(message.toString());
            return new m_2();
        } else {
            u0.p workResult;
            try {
                value = worker.o.b.a.get("CHECK_CERT");
                Boolean checkCertificate;
                if (value instanceof Boolean) {
                    checkCertificate = (Boolean) value;
                } else {
                    checkCertificate = null;
                }

                // A missing CHECK_CERT turns certificate checking on. The setting is a static
                // field, so it outlives this run.
                if (checkCertificate != null) {
                    AppSettings.checkCertificate = checkCertificate;
                } else {
                    AppSettings.checkCertificate = true;
                }

                // The wake lock is taken before the sync starts; within this method only the
                // failure path releases it.
                HeliosMobile.acquireWakeLock(initId, userName);
                FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
                analytics.a("start_sync", f_2.b(new R4.d("sync_kind", "auto")));
                user.getBroadcaster().startSync(null, true, true);
                R1.d reporter = R1.d.a();
                reporter.b("SyncWorker: Sync started");
                workResult = new o_2(g.c);
            } catch (Exception e) {
                // Any failure after the lock was taken releases it here, so it is not left held
                // for this user.
                HeliosMobile.releaseWakeLock(initId, userName);
                R1.d reporter = R1.d.a();
                StringBuilder message = new StringBuilder();
                message.append("SyncWorker: Sync failed for user ");
                message.append(userName);
                message.append(" (Init:");
                message.append(initId);
                message.append(")");
                reporter.b(message.toString());
                reporter.c(e);
                workResult = new n_2();
            }

            return workResult;
        }
    }
}
