/*
 * Base for sync jobs: subclasses implement execute, and callers use run, which executes at most
 * once per instance. run turns every exception into a false result plus error reporting, and it
 * always calls onFinish and clears progress afterwards. Each task owns a SoapClient built for its
 * user, and all progress and messages go through that user's broadcaster.
 */
package app.sync;

import com.google.firebase.perf.metrics.Trace;

import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;

import app.config.ConfigurationException;
import app.eet.receipt.PaymentException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.errors.ErrorMessages;
import app.printer.PrinterException;
import com.google.firebase.perf.FirebasePerformance;
import app.settings.AppSettings;
import app.soap.SoapClient;
import app.soap2.DownloadException;
import app.soap2.WrappedException;

public abstract class BaseSyncTask {
    public final boolean notifyUi;
    public final SoapClient helper;
    /**
     * Set before execute is called, so a second run returns false even when the first one failed.
     */
    public boolean started = false;
    public final UserEntity user;

    public BaseSyncTask(UserEntity userEntity, boolean z) {
        this.user = userEntity;
        this.notifyUi = z;
        this.helper = new SoapClient(userEntity);
    }

    public abstract void execute() throws PrinterException, ConfigurationException, DownloadException, PaymentException, MobileServiceFaultException, java.sql.SQLException;

    public void onFinish() {
    }

    /**
     * The trace is tagged with the initialization name and already started; the caller must stop
     * it.
     */
    public final Trace startTrace(String name) {
        FirebasePerformance.getInstance();
        Trace trace = FirebasePerformance.getInstance().newTrace(name);
        trace.putAttribute("initialization", this.user.getInitialization().getName());
        trace.start();
        return trace;
    }

    public final void setProgressMessage(int i) {
        updateProgress(Integer.valueOf(i), null);
    }

    public final boolean run() {
        UserEntity userEntity = this.user;
        if (this.started) {
            return false;
        }
        System.nanoTime();
        this.started = true;
        try {
            execute();
            return true;
        } catch (WrappedException e) {
            AppSettings.handleWrappedException(e, userEntity.getInitialization().getName());
            return false;
        } catch (Exception e2) {
            e2.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e2);
            String message = ErrorMessages.describe(e2);
            userEntity.getBroadcaster().postMessage(true, -1, message, false);
            return false;
        } finally {
            // Runs after success and failure alike; the final updateProgress(null, null) clears
            // both progress values.
            onFinish();
            System.nanoTime();
            updateProgress(null, null);
        }
    }

    public final void updateProgress(Integer num, Integer num2) {
        this.user.getBroadcaster().postProgress(num, num2, this.notifyUi);
    }
}
