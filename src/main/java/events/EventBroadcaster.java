/*
 * Keeps one user's sync queue, waiting full sync and running flag behind a single lock, and turns
 * state changes, messages and progress into broadcasts. startSync queues work and starts a worker
 * thread only when running was false, so no second thread is started while one is marked running.
 * The getters report the same state through the same lock. A message is either sent at once or,
 * between setAction and send(), collected into one Intent that gathers the extras first.
 */
package events;

import android.content.Intent;

import app.dispatch.DispatchRunnable;
import app.sync.FullSync;
import app.sync.SyncContext;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.util.Collection;
import java.util.LinkedList;

/**
 * Sync queue of one user and the broadcasts that tell the app about it. A full sync (upload of all
 * pending changes) is kept in current and runs before the queued download syncs; one worker
 * thread (DispatchRunnable kind 20) drains both under lock. Every broadcast action is scoped to
 * the user and stays inside the app.
 */
public final class EventBroadcaster {

	public final UserEntity user;

	/**
	 * Guards queue, current and running together, so a check and the change it leads to happen as
	 * one step.
	 */
	public final Object lock = new Object();

	/** Queued download syncs (SyncContext); the worker merges them into the first. */
	public final LinkedList queue = new LinkedList();

	/** Full sync waiting to run first, or null. */
	public FullSync current;

	/**
	 * Set inside the same locked block that queues work, so a second startSync that sees true only
	 * queues and never starts another thread.
	 */
	private boolean running;

	/** Message being assembled between setAction and send, or null. */
	private Intent pending;

	public EventBroadcaster(UserEntity user) {
		this.user = user;
	}

	/**
	 * Queues a sync and starts the worker unless it is already running; a running worker picks the
	 * new work up before it stops. With upload, all pending local changes are sent first. records
	 * (FolderRecords) limits the download to those records; null downloads everything changed
	 * since the last sync.
	 */
	public void startSync(Collection records, boolean upload, boolean notifyUi) {
		synchronized (lock) {
			// A second upload request while a full sync is still waiting reuses that sync, so
			// several calls give one upload.
			if (upload && current == null)
				current = new FullSync(user);
			// Each call queues its own download, even when it asked for an upload.
			queue.add(new SyncContext(user, false, notifyUi, records));
			if (running)
				return;
			setRunning(true);
		}
		// The thread starts after the lock is released. running is already true, so no other
		// caller starts a second thread in between.
		new Thread(new DispatchRunnable(20, this)).start();
	}

	public boolean isRunning() {
		synchronized (lock) {
			return running;
		}
	}

	/**
	 * Running state of the worker; a change is announced with SYNC_STATE_BROADCAST (sync
	 * notification icon, settings screen, folder list).
	 */
	public void setRunning(boolean running) {
		synchronized (lock) {
			// An unchanged state sends nothing, so repeated calls do not repeat
			// SYNC_STATE_BROADCAST.
			if (this.running == running)
				return;
			this.running = running;
		}
		// The flag is set before the broadcast, so a receiver that calls isRunning sees the new
		// state.
		sendAction("SYNC_STATE_BROADCAST");
	}

	/** True while a full sync waits to run. */
	public boolean hasPending() {
		synchronized (lock) {
			return current != null;
		}
	}

	/** The sync that the worker is busy with, or null when it is idle. */
	public Object getRunningSync() {
		synchronized (lock) {
			if (!running)
				return null;
			// A waiting full sync counts as the running one ahead of the queued downloads. With an
			// empty queue and no full sync, peek gives null even while running.
			return current != null ? current : queue.peek();
		}
	}

	/** Asks the sync service to plan the next automatic sync again (interval or alarm changed). */
	public void onSyncIntervalChanged() {
		sendAction("RESCHEDULE_SYNC");
	}

	/** Sends the user's broadcast with the given action and no extras. */
	public void sendAction(String action) {
		send(new Intent(user.userScopedAction(action)));
	}

	/** Starts a message that is sent by send() with the given action. */
	public void setAction(String action) {
		pending = new Intent(user.userScopedAction(action));
	}

	/**
	 * A message for the user: a string resource (when positive) or a text. Without a message
	 * started by setAction it is sent at once, errors as ERROR_MSG_BROADCAST (an error
	 * notification when no screen is visible), other messages as SYNC_MSG_BROADCAST.
	 */
	public void postMessage(boolean error, int messageId, String message, boolean recordError) {
		// When setAction has started a message, the extras go into that message and it stays
		// unsent. Otherwise error picks the action. Example: error true with no setAction sends
		// ERROR_MSG_BROADCAST at once.
		Intent intent = pending != null ? pending
				: new Intent(user.userScopedAction(error ? "ERROR_MSG_BROADCAST" : "SYNC_MSG_BROADCAST"));
		// All three extras are always written. A second postMessage before send() overwrites the
		// extras of the first.
		intent.putExtra("MSG_RES_ID", messageId);
		intent.putExtra("MSG_TEXT", message);
		intent.putExtra("RECORD_ERROR_FLAG", recordError);
		// The identity check separates the two cases: a pending Intent waits for send().
		if (intent != pending)
			send(intent);
	}

	/** Sends the message started by setAction. */
	public void send() {
		Intent intent = pending;
		// Cleared before sending, so a second send() without a new setAction sends nothing.
		pending = null;
		if (intent != null)
			send(intent);
	}

	/**
	 * Progress of the running sync: a string resource and an optional percentage, kept as the
	 * user's status text and announced with SYNC_STATE_BROADCAST when the sync shows progress.
	 * Both null clear the status.
	 */
	public void postProgress(Integer messageId, Integer percent, boolean notifyUi) {
		// percent alone has no effect, because without messageId the status is null. Example: a
		// resource reading "Downloading" with percent 40 gives "Downloading 40 %".
		String status = messageId == null ? null : HeliosMobile.instance.getString(messageId);
		if (status != null && percent != null)
			status = status + " " + percent + " %";
		// The status is stored even when notifyUi is false; in that case no broadcast announces
		// it.
		user.statusMessage = status;
		if (notifyUi)
			sendAction("SYNC_STATE_BROADCAST");
	}

	/**
	 * Shows the title of the running card transaction as the user's status, as postProgress does
	 * for a sync step; null clears it.
	 */
	public void setTransactionTitle(Integer titleId) {
		postProgress(titleId, null, true);
	}

	private void send(Intent intent) {
		// setPackage limits delivery to receivers in this package. sendAction, postMessage and
		// send() all pass through here.
		intent.setPackage("cz.quamefen.heliosmobile");
		HeliosMobile.instance.sendBroadcast(intent);
	}
}
