/*
 * WorkManager runs doWork, which switches to the IO dispatcher and runs SyncStartAction there. It
 * suspends until the action finishes and returns the action's result as the work result.
 */
package cz.quamefen.heliosmobile.db.user.sync;

import android.content.Context;

import androidx.work.CoroutineWorker;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import app.sync.SyncStartAction;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Unique work "SyncWorker", scheduled by {@link SyncService#scheduleSync} when an exact alarm is
 * not allowed: starts the user's synchronization from the input data (INIT_ID, USER, PASSWORD,
 * CHECK_CERT) in {@link SyncStartAction}, off the main thread.
 */
public final class SyncWorker extends CoroutineWorker {

	/**
	 * WorkManager's default factory creates workers through this (Context, WorkerParameters)
	 * constructor.
	 */
	public SyncWorker(Context context, WorkerParameters params) {
		super(context, params);
	}

	@Override
	public Object doWork(Continuation<? super ListenableWorker.Result> continuation) {
		return BuildersKt.withContext(Dispatchers.getIO(), new SyncStartAction(this, null), continuation);
	}
}
