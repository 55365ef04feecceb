/*
 * Turns an alarm broadcast into a background sync by copying the alarm's extras (init id, user,
 * password, certificate-check flag) into WorkManager input data for SyncWorker. The request is
 * enqueued as unique work under one fixed name, so it runs under the constraints built by
 * ViewFinder.
 */
package cz.quamefen.heliosmobile;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cz.quamefen.heliosmobile.db.user.sync.SyncWorker;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.List;

import app.maps.ViewFinder;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class SyncAlarmReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        FirebaseCrashlytics errorReporter = FirebaseCrashlytics.getInstance();
        errorReporter.log("SyncAlarmReceiver: Alarm received");
        Bundle extras = intent.getExtras();
        // When the alarm intent carries no extras, nothing is scheduled. The gap is only reported
        // to Crashlytics as a non-fatal exception.
        if (extras == null) {
            errorReporter.recordException(new NullPointerException("Extras is null"));
            return;
        }
        Data inputData = ViewFinder.createInputData(extras.getInt("INIT_ID"), extras.getString("USER"), extras.getString("PASSWORD"), extras.getBoolean("CHECK_CERT"));
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(SyncWorker.class);
        builder.setInputData(inputData);
        Constraints constraints = ViewFinder.createConstraints();
        builder.setConstraints(constraints);
        OneTimeWorkRequest syncRequest = builder.build();
        errorReporter.log("SyncAlarmReceiver: Enqueue work");
        WorkManager workManager = WorkManager.getInstance(context);
        List<OneTimeWorkRequest> singletonRequest = Collections.singletonList(syncRequest);
        // KEEP with the fixed name "SyncWorker" drops this request while an earlier request under
        // that name is still unfinished, so repeated alarms do not stack a second sync.
        workManager.enqueueUniqueWork("SyncWorker", ExistingWorkPolicy.KEEP, singletonRequest);
    }
}
