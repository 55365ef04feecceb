/*
 * Runs one of many unrelated deferred actions, chosen by an integer kind fixed at construction,
 * against a target object whose type depends on that kind. run() switches on kind and casts target
 * to what each branch expects, so a kind paired with a target of another type fails with
 * ClassCastException when run. Short actions run inline in the switch. Longer ones go to private
 * helpers: retry with backoff, the attachment download worker, a record-load worker, LiveData
 * value handoff, draining the sync queue under a wake lock, and reading and announcing invalidated
 * tables. Kinds 6 and 23 post this same instance again on the next animation frame, so one object
 * drives an ongoing scroll until its stop test holds.
 */
package app.dispatch;

import tasks.CancelHolder;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.Task;

import views.ViewUtils;

import config.TimeRange;
import config.RetryTask;

import app.datastore.DataRecord;
import app.datastore.RecordEntity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.fragment.app.TransitionEndAction;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import gmsclient.GmsConnection;
import gmsclient.ServiceHolder;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.DynRelationEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import app.sync.FolderSyncBase;
import app.sync.FullSync;
import app.sync.SyncContext;

import app.activity.BaseActivity;
import compat.MenuDelegate;

import recycler.ItemScroller;
import recycler.ExpandAnimator;
import recycler.ScrollLayoutManager;

import com.google.android.gms.tasks.Tasks;
import scheduling.Scheduler;
import callbacks.ResolveCallback;
import handlers.ItemFactory;
import handlers.TimedTask;
import app.forms.AttachmentCallback;
import app.forms.AttachmentStorage;
import app.folder2.LoadKey;
import app.folder2.LoadQueue;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.errors.ErrorMessages;
import events.EventBroadcaster;
import service.Releaser;
import room.ObserverWrapper;
import room.TrackerHolder;
import kotlin.jvm.internal.Intrinsics;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteDatabase;
import java.util.Collections;
import sets.IntSet;
import com.google.firebase.crashlytics.internal.common.CrashlyticsBackgroundWorker;
import app.data.BundleUtils;
import androidx.sqlite.db.SimpleSQLiteQuery;
import app.bridge.MultiAdapter;
import scrolling.Scroller;
import camera.CameraController;
import camera.CameraHolder;
import camera.FrameCallback;
import camera.PendingTask;
import camera.ReleaseHolder;
import preview.PreviewTask;
import autoscroll.EdgeScrollState;
import autoscroll.EdgeScroller;
import app.task.ActionRunnable;
import gms.DebugLog;
import com.google.android.gms.common.ConnectionResult;
import app.settings.AppSettings;
import app.soap.MobileServiceClient;
import app.soap2.WrappedException;
import drawables.SpinnerDrawable;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import widget.HeaderList;
import widget.ViewWrapper;

import androidx.core.app.NotificationCompat;

import okhttp3.Response;

/**
 * Besides kind and target, the instance holds mutable state read only by kinds 16 and 28. Posting
 * the same instance more than once shares that state between the runs.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run(). Values 0 to 28 have their own cases, and any other value falls
     * to the default branch, which treats target as a Toolbar.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on. It is cast again inside helpers and cases, so its
     * runtime type must match what the kind expects.
     */
    public final Object target;
    /** The copy's own state for kinds 16 and 28, which the libraries keep private. */
    public static final Object NOT_SET = new Object();
    /**
     * Monitor for flushPending's read-and-reset of pendingData, so that reading the value and
     * resetting it to NOT_SET happen as one step.
     */
    public final Object dataLock = new Object();
    /**
     * Volatile so that a read outside dataLock sees the latest write. flushPending puts it back to
     * NOT_SET after each hand-off.
     */
    public volatile Object pendingData = NOT_SET;
    /**
     * Kind 28 asks for the soft keyboard only while this is true and clears it after asking, so
     * each instance makes the request at most once.
     */
    public boolean pendingShowSoftInput = true;

    /**
     * Generic form: any kind with its matching target. Neither argument is checked here, so a
     * wrong pairing only shows up when run() casts target.
     */
    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Fixes kind 0 for a HeaderList target. The int argument is ignored.
     */
    public DispatchRunnable(HeaderList list, int unused) {
        this.kind = 0;
        this.target = list;
    }

    /**
     * Claims the task before working on it. canRun and setRunning(true) run in one block under the
     * task's monitor, so two runs cannot both pass the check. A claimed task inside its backoff
     * window is only rescheduled. Otherwise an id and a token are fetched in parallel and resolved
     * together on the task's executor.
     */
    private void checkAndRefresh() {
        RetryTask task = (RetryTask) target;
        boolean shouldRun;
        synchronized (task) {
            shouldRun = task.canRun();
            if (shouldRun) task.setRunning(true);
        }
        if (shouldRun) {
            TimeRange backoff = task.backoffState.current();
            // getClass() here only makes a null clock throw NullPointerException. The time itself
            // comes from System.currentTimeMillis().
            task.clock.getClass();
            long now = System.currentTimeMillis();
            // The backoff window is still open while now is before backoff.end. For example, with
            // end at 5000 ms and now at 3000 ms the task is only rescheduled, and at 5000 ms or
            // later the fetch goes ahead.
            if (new Date(now).before(backoff.end)) {
                task.scheduleRetry();
                return;
            }
            Scheduler scheduler = (Scheduler) task.scheduler;
            Task idPromise = scheduler.fetchId();
            Task tokenPromise = scheduler.fetchToken();
            // whenAll completes once both fetches have finished, whether they succeeded or failed.
            // ResolveCallback therefore always receives both finished tasks and can inspect each
            // result on its own.
            Task combined = Tasks.whenAll(idPromise, tokenPromise);
            Task resolved = combined.continueWith(task.executor,
                    new ResolveCallback(task, idPromise, tokenPromise, 1));
            // The completion listener is attached to a whenAll over the resolved task, so
            // TimedTask runs on the task's executor after resolution finishes, whatever its
            // outcome.
            Task finished = Tasks.whenAll(resolved);
            finished.addOnCompleteListener(task.executor, new TimedTask(task, 3, resolved));
        }
    }

    /**
     * Works in three phases. It sorts related items into external and internal attachment storage,
     * purges stored attachment ids that no relation row references, then serves queued download
     * tasks until the service is stopped. For each purged id whose file deletion succeeds, the
     * matching subject row is moved from folder_id -4 to -3.
     */
    private final void runDownloadQueue() {
        AttachmentDownloadService service = (AttachmentDownloadService) target;
        int state = AttachmentDownloadService.STATE_IDLE;
        service.getClass();
        System.nanoTime();
        ArrayList<Integer> externalIds = new ArrayList<>();
        ArrayList<Integer> internalIds = new ArrayList<>();
        ArrayList<RelationPair> relations = (ArrayList<RelationPair>) service.initEntity.getRelatedItems();
        for (RelationPair pair : relations) {
            // A pair's storage type comes from its direct relation and, separately, from its
            // reverse relation. Either side may be missing, giving null.
            DynRelationEntity relation = pair.directRelation;
            ScopeType scope;
            if (relation == null) {
                scope = null;
            } else {
                scope = relation.getAttachmentStorageType();
            }
            DynRelationEntity pristine = pair.reverseRelation;
            ScopeType pristineScope = null;
            if (pristine != null) {
                pristineScope = pristine.getAttachmentStorageType();
            }
            // Merging the two sides: if one is null, the other's type is used. If both are set and
            // differ, Internal is used. For example, External with null gives External, null with
            // External gives External, and External with Internal gives Internal.
            if (scope != pristineScope) {
                if (scope == null) {
                    scope = pristineScope;
                } else if (pristineScope != null) {
                    scope = ScopeType.Internal;
                }
            }
            // Only a resolved External goes to the external list. Internal and a null result from
            // two missing relations both go to the internal list.
            if (scope == ScopeType.External) {
                externalIds.add(pair.id);
            } else {
                internalIds.add(pair.id);
            }
        }
        // The user's stale flag is passed to both listIds calls below.
        boolean fullSync = service.user.stale;
        HashSet<Long> knownIds;
        // Known ids are read from both relation tables only when a purge block below will run. The
        // empty set in the other branch is never used for purging, because the two purge blocks
        // use exactly these same conditions.
        if (externalIds.size() > 0 || internalIds.size() > 0 || service.initEntity.hasFolderItems()) {
            SubjectDao subjects = service.database;
            subjects.getClass();
            knownIds = new HashSet<>();
            subjects.collectRelatedRecords("dyn_relation", knownIds);
            subjects.collectRelatedRecords("dyn_relation_pristine", knownIds);
        } else {
            knownIds = new HashSet<>();
        }
        // External storage, mode 0: each stored id missing from knownIds is deleted, and only a
        // successful deletion moves the matching subject row.
        if (externalIds.size() > 0) {
            AttachmentStorage storage = new AttachmentStorage(0L, service.user, null, 0);
            ArrayList<Long> ids = (ArrayList<Long>) storage.listIds(fullSync);
            for (Long id : ids) {
                if (!knownIds.contains(id)) {
                    if (storage.deleteId(id)) {
                        SubjectDao subjects = service.database;
                        int recordNumber = id.intValue();
                        // The UPDATE is compiled on first use and cached on the DAO, so both purge
                        // loops and later runs reuse a single statement.
                        if (subjects.moveStatement == null) {
                            subjects.moveStatement = subjects.database.compileStatement("UPDATE subject SET folder_id=-3 WHERE record_number=? AND nonsub_class_id=0 AND folder_id=-4 AND timestamp<>0");
                        }
                        SQLiteStatement statement = subjects.moveStatement;
                        // Bindings are cleared before each bind so the reused statement never runs
                        // with a parameter left over from the previous id.
                        statement.clearBindings();
                        statement.bindLong(1, recordNumber);
                        statement.execute();
                    }
                }
            }
        }
        // Internal storage, mode 1, is purged the same way. It also runs when the init entity has
        // folder items, even if no relation resolved to Internal.
        if (internalIds.size() > 0 || service.initEntity.hasFolderItems()) {
            AttachmentStorage storage = new AttachmentStorage(0L, service.user, null, 1);
            ArrayList<Long> ids = (ArrayList<Long>) storage.listIds(fullSync);
            for (Long id : ids) {
                if (!knownIds.contains(id)) {
                    if (storage.deleteId(id)) {
                        SubjectDao subjects = service.database;
                        int recordNumber = id.intValue();
                        if (subjects.moveStatement == null) {
                            subjects.moveStatement = subjects.database.compileStatement("UPDATE subject SET folder_id=-3 WHERE record_number=? AND nonsub_class_id=0 AND folder_id=-4 AND timestamp<>0");
                        }
                        SQLiteStatement statement = subjects.moveStatement;
                        statement.clearBindings();
                        statement.bindLong(1, recordNumber);
                        statement.execute();
                    }
                }
            }
        }
        System.nanoTime();
        AttachmentDownloadService.collectCacheTasks((AttachmentDownloadService) target);
        // The outer labelled loop starts each pass with no task in hand. A jump to nextTask, after
        // a success or a task that needs confirmation, drops the current task. The inner loop
        // keeps the same task for a retry after a pause.
        nextTask:
        while (true) {
            AttachmentCallback task = null;
            while (!((AttachmentDownloadService) target).stopped) {
                synchronized (((AttachmentDownloadService) target).lock) {
                    // The worker waits on the service lock while it is not stopped, the queue is
                    // empty and it holds no task. The progress notification is cancelled before
                    // each wait, so none shows while idle. An interrupt ends the worker.
                    while (!((AttachmentDownloadService) target).stopped && AttachmentDownloadService.isQueueEmpty((AttachmentDownloadService) target) && task == null) {
                        try {
                            ((AttachmentDownloadService) target).notificationManager.cancel(2131231118);
                            ((AttachmentDownloadService) target).lock.wait();
                        } catch (InterruptedException interrupted) {
                            ((AttachmentDownloadService) target).notificationManager.cancel(2131231118);
                            return;
                        }
                    }
                    if (((AttachmentDownloadService) target).stopped) {
                        ((AttachmentDownloadService) target).notificationManager.cancel(2131231118);
                        return;
                    }
                    // Without a task in hand, the next one is polled. A task held for retry is put
                    // back and replaced only when priority tasks are waiting; otherwise the same
                    // task is tried again.
                    if (task == null || AttachmentDownloadService.hasPriorityTasks((AttachmentDownloadService) target)) {
                        if (task != null) {
                            ((AttachmentDownloadService) target).enqueueTask(task);
                        }
                        task = AttachmentDownloadService.pollTask((AttachmentDownloadService) target);
                    }
                }
                // A count is added to the title only above four pending tasks. With 5 pending the
                // title ends in "(5)"; with 4 or fewer nothing is added.
                int pending = ((AttachmentDownloadService) target).pendingTaskCount();
                NotificationCompat.Builder builder = ((AttachmentDownloadService) target).notificationBuilder;
                // Zero max and zero progress with indeterminate set to true show a progress bar
                // with no fixed end.
                builder.setProgress(0, 0, true);
                builder.setContentTitle(((AttachmentDownloadService) target).getString(2131755063) + (pending > 4 ? "(" + pending + ")" : ""));
                ((AttachmentDownloadService) target).notificationManager.notify(2131231118, ((AttachmentDownloadService) target).notificationBuilder.build());
                try {
                    AttachmentStorage storage = task.createFile();
                    boolean canDownload = ((AttachmentDownloadService) target).cacheManager.isNetworkAvailable();
                    // If the directory step reports the file is already usable, the task completes
                    // at once without touching the network.
                    if (storage.prepareDirectory(canDownload)) {
                        task.handleSuccess(storage);
                        continue nextTask;
                    }
                    if (canDownload) {
                        // checkNotStopped runs after the URL is resolved and before the request,
                        // so a stop that arrives during resolution can abort the download early.
                        String url = task.fetchContent();
                        ((AttachmentDownloadService) target).checkNotStopped();
                        Response response = null;
                        try {
                            response = AttachmentDownloadService.fetchAttachment((AttachmentDownloadService) target, url);
                            storage.download(response);
                        } catch (Throwable error) {
                            if (response != null) {
                                response.body().close();
                            }
                            throw error;
                        }
                        response.body().close();
                        task.hideProgress();
                        task.handleSuccess(storage);
                        continue nextTask;
                    }
                    // With no usable file and no network, the task only shows a warning and then
                    // falls through to the retry logic below.
                    task.showWarning();
                } catch (Exception failure) {
                    task.onError(failure);
                }
                // A task that needs confirmation is dropped rather than retried. Any other task
                // that did not succeed is tried again after a 5 second pause.
                if (task.requiresConfirmation()) {
                    continue nextTask;
                }
                // The pause is skipped once stopped. An interrupted sleep is ignored, because the
                // stopped flag is checked again at the top of the inner loop.
                if (!((AttachmentDownloadService) target).stopped) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException interrupted) {
                    }
                }
            }
            ((AttachmentDownloadService) target).notificationManager.cancel(2131231118);
            return;
        }
    }

    /**
     * Worker loop for a load queue. Under the queue's monitor it takes the next key and skips
     * untracked keys whose record is already cached and not pending. When nothing is left it
     * decrements workerCount in the same locked block that found the queue empty, then exits. The
     * record is loaded outside the lock and the result is posted to the main thread.
     */
    private void processQueue() {
        while (true) {
            LoadQueue queue = (LoadQueue) target;
            DataRecord record;
            LoadKey key;
            synchronized (queue) {
                record = null;
                key = null;
                while (!((LinkedList) queue.pending).isEmpty() && key == null) {
                    key = (LoadKey) ((LinkedList) queue.pending).poll();
                    // Only untracked keys are checked against the cache; tracked keys are always
                    // loaded.
                    if (!key.tracked) {
                        RecordEntity entity = ((RecordStore) queue.folder).getCachedRecord(key.recordNumber, key.classRef, false);
                        if (entity != null && !entity.pending) {
                            key = null;
                        }
                    }
                }
                if (key == null) {
                    queue.workerCount--;
                }
            }
            if (key == null) {
                return;
            }
            // A failed load leaves record null, and the key is still posted to the main thread
            // with that null. The error is recorded and broadcast only when a current user exists.
            try {
                record = ((RecordStore) ((LoadQueue) target).folder).loadRecord(key.recordNumber, key.folderId, key.classRef);
            } catch (Exception failure) {
                UserEntity user = HeliosMobile.getCurrentUser();
                if (user != null) {
                    FirebaseCrashlytics.getInstance().recordException(failure);
                    user.sendErrorBroadcast(ErrorMessages.describe(failure));
                }
            }
            new Handler(Looper.getMainLooper()).post(new ActionRunnable(this, key, record, 6));
        }
    }

    /**
     * Takes the pending value and resets it to NOT_SET under dataLock, then calls setValue outside
     * the lock. LiveData requires setValue on the main thread, so this kind must run there.
     */
    private void flushPending() {
        MutableLiveData liveData = (MutableLiveData) target;
        Object pending;
        synchronized (dataLock) {
            pending = pendingData;
            pendingData = NOT_SET;
        }
        ((MutableLiveData) target).setValue(pending);
    }

    /**
     * Holds a wake lock, keyed by the user's init id and username, around runSyncQueue. If the
     * sync throws, the queue and the current sync are cleared, running is set to false and an
     * error message is posted. The finally block releases the wake lock whether or not the sync
     * succeeded.
     */
    private void runSyncWithSession() {
        UserEntity user = (UserEntity) ((EventBroadcaster) target).user;
        HeliosMobile app = HeliosMobile.instance;
        HeliosMobile.acquireWakeLock(user.getInitialization().getInitId(), user.getUsername());
        try {
            runSyncQueue();
        } catch (Exception failure) {
            FirebaseCrashlytics.getInstance().recordException(failure);
            synchronized (((EventBroadcaster) target).lock) {
                ((LinkedList) ((EventBroadcaster) target).queue).clear();
                ((EventBroadcaster) target).current = null;
                ((EventBroadcaster) target).setRunning(false);
            }
            ((EventBroadcaster) target).postMessage(true, -1, ErrorMessages.describe(failure), false);
        } finally {
            UserEntity sessionUser = (UserEntity) ((EventBroadcaster) target).user;
            HeliosMobile.releaseWakeLock(sessionUser.getInitialization().getInitId(), sessionUser.getUsername());
        }
    }

    /**
     * Runs under the database's close read-lock. It returns early, still unlocking in finally,
     * when the tracker cannot initialise or when no refresh is pending. It also returns early when
     * the writable database is already in a transaction. compareAndSet clears the pending flag, so
     * only one run takes a given refresh request.
     */
    private void notifyInvalidatedTables() {
        TrackerHolder tracker = (TrackerHolder) target;
        Lock readLock = tracker.database.closeLock.readLock();
        Intrinsics.checkNotNullExpressionValue(readLock, "readWriteLock.readLock()");
        Set invalidated;
        readLock.lock();
        try {
            if (!tracker.ensureInitialized()) return;
            if (!tracker.pendingRefresh.compareAndSet(true, false)) {
                return;
            }
            if (tracker.database.getOpenHelper().getWritableDatabase().inTransaction()) {
                return;
            }
            SupportSQLiteDatabase db = tracker.database.getOpenHelper().getWritableDatabase();
            // The log is read in a non-exclusive transaction, which is ended on both the success
            // and the failure path.
            db.beginTransactionNonExclusive();
            try {
                invalidated = readInvalidatedTables();
                db.setTransactionSuccessful();
                db.endTransaction();
            } catch (Throwable error) {
                db.endTransaction();
                throw error;
            }
        } catch (IllegalStateException illegalStateException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", illegalStateException);
            invalidated = Collections.emptySet();
        } catch (SQLiteException sqliteException) {
            Log.e("ROOM", "Cannot run invalidation tracker. Is the db closed?", sqliteException);
            invalidated = Collections.emptySet();
        } finally {
            readLock.unlock();
            tracker.getClass();
        }
        // Observers are notified after the read lock is released, while the observer map's monitor
        // is held for the whole pass.
        if (!invalidated.isEmpty()) {
            TrackerHolder holder = (TrackerHolder) target;
            synchronized (holder.observerMap) {
                for (Map.Entry<?, ObserverWrapper> entry : holder.observerMap) {
                    ObserverWrapper observer = entry.getValue();
                    observer.onInvalidated(invalidated);
                }
            }
        }
    }

    /**
     * Collects the first column of every log row flagged as invalidated, closing the cursor on
     * both the normal and the error path. If any ids were found, cleanupStatement runs once and
     * must have been set. For example, rows with ids 2 and 5 give {2, 5} and one cleanup call,
     * while no rows give an empty set and no cleanup.
     */
    public IntSet readInvalidatedTables() {
        TrackerHolder tracker = (TrackerHolder) target;
        IntSet ids = new IntSet();
        Cursor cursor = tracker.database.query(new SimpleSQLiteQuery("SELECT * FROM room_table_modification_log WHERE invalidated = 1;"), null);
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getInt(0));
            }
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                kotlin.io.CloseableKt.closeFinally(cursor, error);
            }
        }
        kotlin.io.CloseableKt.closeFinally(cursor, null);
        IntSet result = ids.build();
        if (!result.backing.isEmpty()) {
            if (((TrackerHolder) target).cleanupStatement == null) {
                throw new IllegalStateException("Required value was null.".toString());
            }
            SupportSQLiteStatement cleanupStatement = ((TrackerHolder) target).cleanupStatement;
            if (cleanupStatement == null) {
                throw new IllegalArgumentException("Required value was null.".toString());
            }
            cleanupStatement.executeUpdateDelete();
        }
        return result;
    }

    /**
     * Drains the sync queue in passes. Each locked step first applies the poll or clear left over
     * from the previous pass, then picks the next job: a pending current FullSync first, otherwise
     * all queued contexts merged into one. When nothing is left it schedules a sync and stops. An
     * unreachable service breaks out to the fallback below.
     */
    public void runSyncQueue() {
        FolderSyncBase sync = null;
        boolean pollQueue = false;
        boolean clearCurrent = false;
        do {
            Object lock = ((EventBroadcaster) target).lock;
            synchronized (lock) {
                // The deferred poll and clear remove the job that just ran. Doing this under the
                // lock at the start of the next pass keeps a running job visible in queue or
                // current while it runs.
                if (pollQueue) {
                    ((LinkedList) ((EventBroadcaster) target).queue).poll();
                    pollQueue = false;
                }
                if (clearCurrent) {
                    ((EventBroadcaster) target).current = null;
                    clearCurrent = false;
                }
                if (((FullSync) ((EventBroadcaster) target).current) == null && ((LinkedList) ((EventBroadcaster) target).queue).isEmpty()) {
                    ((EventBroadcaster) target).sendAction("SCHEDULE_SYNC");
                    ((EventBroadcaster) target).setRunning(false);
                    return;
                }
                FullSync current = (FullSync) ((EventBroadcaster) target).current;
                if (current != null) {
                    clearCurrent = true;
                    pollQueue = false;
                    sync = current;
                } else {
                    ((LinkedList) ((EventBroadcaster) target).queue).size();
                    // Later contexts are merged into the first, which is re-added as the only
                    // entry. For example, [A, B, C] becomes [A] after A.merge(B) and A.merge(C).
                    // Contexts added while A runs wait behind it and are merged on the next pass.
                    SyncContext first = (SyncContext) ((LinkedList) ((EventBroadcaster) target).queue).poll();
                    sync = first;
                    while (!((LinkedList) ((EventBroadcaster) target).queue).isEmpty()) {
                        first.merge((SyncContext) ((LinkedList) ((EventBroadcaster) target).queue).poll());
                    }
                    ((LinkedList) ((EventBroadcaster) target).queue).add(sync);
                    clearCurrent = false;
                    pollQueue = true;
                }
                ((EventBroadcaster) target).setRunning(((EventBroadcaster) target).hasPending() || !((LinkedList) ((EventBroadcaster) target).queue).isEmpty());
            }
            sync.getClass();
            boolean available;
            try {
                // A WrappedException from the availability check is handled and counted as
                // unavailable.
                available = ((MobileServiceClient) sync.helper.client).isAvailable();
            } catch (WrappedException wrapped) {
                AppSettings.handleWrappedException(wrapped, sync.user.getInitialization().getName());
                available = false;
            }
            // Breaking here skips the deferred poll and clear. The block after the loop clears the
            // queue and the current sync directly instead.
            if (!available) break;
            ((EventBroadcaster) target).setRunning(true);
            sync.run();

        } while (true);
        // After an unavailable service, a message is posted only if jobs were still queued.
        // Everything is then dropped and a short sync is scheduled.
        synchronized (((EventBroadcaster) target).lock) {
            if (!((LinkedList) ((EventBroadcaster) target).queue).isEmpty()) {
                ((EventBroadcaster) target).postMessage(false, 2131755584, null, false);
            }
            ((EventBroadcaster) target).current = null;
            ((LinkedList) ((EventBroadcaster) target).queue).clear();
            ((EventBroadcaster) target).sendAction("SCHEDULE_SYNC_SHORT");
            ((EventBroadcaster) target).setRunning(false);
        }
    }


    /*
     7 = RetryTask
     8 = AttachmentDownloadService tasks
     10 = processQueue/loadQueue
     13 = dialog onDismiss
     21 = create menu
     26 = table changed check
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                Object items = ((HeaderList) this.target).items;
                break;
            case 1:
                // The listener is read and invoked while holding the holder's lock; a null
                // listener is skipped.
                synchronized (((CancelHolder) target).lock) {
                    OnCanceledListener listener = (OnCanceledListener) ((CancelHolder) this.target).listener;
                    if (listener != null) {
                        listener.onCanceled();
                    }
                }
                break;
            case 2:
                Scroller scroller = (Scroller) this.target;
                // Scrolls to the current horizontal position, which re-applies that position
                // through scrollToX.
                scroller.scrollToX(scroller.getScrollX());
                break;
            case 3:
                Releaser.release((Releaser) ((MultiAdapter) target).value);
                break;
            case 4:
                PendingTask pendingTask = ((ReleaseHolder) this.target).task;
                // The pending flag is cleared before start() is called.
                pendingTask.pending = false;
                pendingTask.start();
                break;
            case 5:
                PreviewTask previewTask = (PreviewTask) this.target;
                CameraController controller = ((CameraHolder) previewTask.cameraHolder).controller;
                MultiAdapter previewTarget = (MultiAdapter) previewTask.callback;
                Camera camera = controller.camera;
                // The preview step does nothing unless a camera is open and previewing. Otherwise
                // the frame callback's handler is set to the task's callback, so the next single
                // preview frame is delivered there.
                if (camera == null || !controller.previewing) break;
                FrameCallback frameCallback = controller.frameCallback;
                frameCallback.handler = previewTarget;
                camera.setOneShotPreviewCallback(frameCallback);
                break;
            case 6:
                EdgeScroller edgeScroller = (EdgeScroller) this.target;
                if (edgeScroller.animating) {
                    boolean needsReset = edgeScroller.needsReset;
                    EdgeScrollState scrollState = edgeScroller.scrollState;
                    // A reset restarts the ramp from now with no stop time, so the scroll delta
                    // starts from zero elapsed time.
                    if (needsReset) {
                        edgeScroller.needsReset = false;
                        scrollState.getClass();
                        long startTime = scrollState.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scrollState.stopTime = -1L;
                        scrollState.deltaTime = startTime;
                        scrollState.stopValue = 0.5F;
                    }
                    // Animation ends once a stop time is set and the ramp-down duration after it
                    // has passed, or when shouldAnimate() says no. Either way the instance is not
                    // posted again.
                    if ((scrollState.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scrollState.stopTime + scrollState.rampDownDuration) || !edgeScroller.shouldAnimate()) {
                        edgeScroller.animating = false;
                    } else {
                        boolean needsCancel = edgeScroller.needsCancel;
                        View targetView = edgeScroller.targetView;
                        // A single ACTION_CANCEL is sent to the target view the first time
                        // through, so the view stops handling the ongoing gesture while the list
                        // scrolls itself.
                        if (needsCancel) {
                            edgeScroller.needsCancel = false;
                            long uptime = SystemClock.uptimeMillis();
                            MotionEvent cancelEvent = MotionEvent.obtain(uptime, uptime, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            targetView.onTouchEvent(cancelEvent);
                            cancelEvent.recycle();
                        }
                        if (scrollState.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long animationTime = AnimationUtils.currentAnimationTimeMillis();
                        float value = scrollState.getValueAt(animationTime);
                        long elapsed = animationTime - scrollState.deltaTime;
                        scrollState.deltaTime = animationTime;
                        // eased scale: 4v - 4v^2
                        int delta = (int) (elapsed * (value * 4.0F + -4.0F * value * value) * scrollState.targetVelocityY);
                        edgeScroller.listView.scrollListBy(delta);
                        WeakHashMap animators = ViewUtils.propertyAnimators;
                        // Posting this same instance again on the next animation frame keeps the
                        // scroll going until the stop test above ends it.
                        targetView.postOnAnimation(this);
                    }
                }
                break;
            case 7:
                checkAndRefresh();
                break;
            case 8:
                runDownloadQueue();
                break;
            case 9:
                ThreadLocal<Boolean> flag = ((CrashlyticsBackgroundWorker) this.target).inProgress;
                // Sets the flag in the thread-local of whichever thread runs this kind.
                flag.set(Boolean.TRUE);
                break;
            case 10:
                processQueue();
                break;
            case 11:
                try {
                    ((ComponentActivity) target).onBackPressed();
                } catch (IllegalStateException illegalStateException) {
                    // Only the exception for acting after onSaveInstanceState is swallowed; any
                    // other IllegalStateException is rethrown.
                    if (!TextUtils.equals(illegalStateException.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw illegalStateException;
                    }
                }
                break;
            case 12:
                TransitionEndAction transitionEnd = (TransitionEndAction) target;
                // The view transition is ended in the container before the animation is marked
                // complete.
                transitionEnd.container.endViewTransition(transitionEnd.view);
                transitionEnd.animationInfo.complete();
                break;
            case 13:
                DialogFragment dialogFragment = (DialogFragment) target;
                // onDismiss is called directly with the fragment's current dialog.
                dialogFragment.onDismiss(dialogFragment.getDialog());
                break;
            case 14:
                ((FragmentManager) this.target).executePendingTransactions();
                break;
            case 15:
                ViewGroup listView = ((ListFragment) target).getListView();
                // The list view reports itself as an available focusable view.
                listView.focusableViewAvailable(listView);
                break;
            case 16:
                flushPending();
                break;
            case 17:
                ((GmsConnection) this.target).reconnect();
                break;
            case 18:
                DebugLog client = ((GmsConnection) ((ItemFactory) target).connection).client;
                // The disconnect message names the client's class.
                client.disconnect(client.getClass().getName() + " disconnecting because it was signed out.");
                break;
            case 19:
                ((ServiceHolder) this.target).callbacks.onConnectionFailed(new ConnectionResult(4));
                break;
            case 20:
                runSyncWithSession();
                break;
            case 21:
                MenuDelegate menuDelegate = (MenuDelegate) target;
                Window.Callback windowCallback = menuDelegate.windowCallback;
                Menu menu = menuDelegate.getMenu();
                // For a MenuBuilder, items-changed dispatch is paused while the menu is rebuilt
                // and resumed in finally, even if creation throws. Other Menu types are rebuilt
                // without pausing.
                MenuBuilder panelMenu = menu instanceof MenuBuilder ? (MenuBuilder) menu : null;
                if (panelMenu != null) {
                    panelMenu.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    // The menu ends up empty if either creation or preparation of panel 0 returns
                    // false.
                    if (!windowCallback.onCreatePanelMenu(0, menu) || !windowCallback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (panelMenu != null) {
                        panelMenu.startDispatchingItemsChanged();
                    }
                }
                break;
            case 22:
                ExpandAnimator expandAnimator = (ExpandAnimator) target;
                int animationState = expandAnimator.animationState;
                ValueAnimator valueAnimator = expandAnimator.showHideAnimator;
                // State 1 cancels the running animator first, state 2 goes straight on, and any
                // other state does nothing.
                if (animationState != 1) {
                    if (animationState != 2) break;
                } else {
                    valueAnimator.cancel();
                }
                // The state becomes 3, and the animator runs from its current animated value down
                // to 0 over 500 ms.
                expandAnimator.animationState = 3;
                valueAnimator.setFloatValues(
                                                (float) valueAnimator.getAnimatedValue(),
                                                0.0F);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                break;
            case 23:
                ItemScroller itemScroller = (ItemScroller) target;
                // Drag auto-scroll only runs while an item is selected. It measures how far the
                // dragged item extends past the padded edges in the direction it is moving, lets
                // the callback scale that distance, scrolls, and posts itself again until the
                // distance is zero.
                if (itemScroller.selected != null) {
                    long now = System.currentTimeMillis();
                    long scrollTime = 0L;
                    // dragScrollStartTime equal to Long.MIN_VALUE means scrolling has not started,
                    // so the elapsed scroll time stays 0.
                    if (itemScroller.dragScrollStartTime != Long.MIN_VALUE) {
                        scrollTime = now - itemScroller.dragScrollStartTime;
                    }
                    ScrollLayoutManager layoutManager = itemScroller.recyclerView.getLayoutManager();
                    // The Rect is created once and reused for item decoration insets; it is zeroed
                    // when the layout manager has no RecyclerView.
                    if (itemScroller.tmpRect == null) {
                        itemScroller.tmpRect = new Rect();
                    }
                    View itemView = itemScroller.selected.itemView;
                    Rect rect = itemScroller.tmpRect;
                    RecyclerView recyclerView = layoutManager.recyclerView;
                    if (recyclerView == null) {
                        rect.set(0, 0, 0, 0);
                    } else {
                        layoutManager.calculateItemDecorationsForChild(itemView, rect);
                    }
                    int scrollX = 0;
                    if (layoutManager.canScrollHorizontally()) {
                        int left = (int) (itemScroller.selectedStartX + itemScroller.dX);
                        scrollX = left - itemScroller.tmpRect.left - itemScroller.recyclerView.getPaddingLeft();
                        // A negative distance is kept only while moving left. Moving right checks
                        // the right edge instead, and no horizontal movement gives 0.
                        if (!(itemScroller.dX < 0.0F) || scrollX >= 0) {
                            if (itemScroller.dX > 0.0F) {
                                // For example, a width of 200, left at 900, a right inset of 0 and
                                // an inner width of 1000 give 200 + 900 + 0 - 1000 = 100, so the
                                // list scrolls 100 px before interpolation.
                                int right = itemScroller.selected.itemView.getWidth() + left + itemScroller.tmpRect.right - (itemScroller.recyclerView.getWidth() - itemScroller.recyclerView.getPaddingRight());
                                if (right <= 0) {
                                    scrollX = 0;
                                } else {
                                    scrollX = right;
                                }
                            } else {
                                scrollX = 0;
                            }
                        }
                    }
                    int scrollY = 0;
                    if (layoutManager.canScrollVertically()) {
                        int top = (int) (itemScroller.selectedStartY + itemScroller.dY);
                        scrollY = top - itemScroller.tmpRect.top - itemScroller.recyclerView.getPaddingTop();
                        // Vertical uses the same rule: a negative distance is kept only while
                        // moving up, moving down checks the bottom edge, and otherwise the
                        // distance is 0.
                        if (!(itemScroller.dY < 0.0F) || scrollY >= 0) {
                            if (itemScroller.dY > 0.0F) {
                                int bottom = itemScroller.selected.itemView.getHeight() + top + itemScroller.tmpRect.bottom - (itemScroller.recyclerView.getHeight() - itemScroller.recyclerView.getPaddingBottom());
                                if (bottom <= 0) {
                                    scrollY = 0;
                                } else {
                                    scrollY = bottom;
                                }
                            } else {
                                scrollY = 0;
                            }
                        }
                    }
                    if (scrollX != 0) {
                        RecyclerView horizontalTarget = itemScroller.recyclerView;
                        int width = itemScroller.selected.itemView.getWidth();
                        itemScroller.recyclerView.getWidth();
                        // The raw distance and the time since scrolling began go to
                        // interpolateOutOfBoundsScroll, which returns the amount actually
                        // scrolled.
                        scrollX = itemScroller.callback.interpolateOutOfBoundsScroll(horizontalTarget, width, scrollX, scrollTime);
                    }
                    if (scrollY != 0) {
                        RecyclerView verticalTarget = itemScroller.recyclerView;
                        int height = itemScroller.selected.itemView.getHeight();
                        itemScroller.recyclerView.getHeight();
                        scrollY = itemScroller.callback.interpolateOutOfBoundsScroll(verticalTarget, height, scrollY, scrollTime);
                    }
                    // With nothing to scroll, the start time goes back to the sentinel, so the
                    // next drag past an edge starts timing from zero.
                    if (scrollX == 0 && scrollY == 0) {
                        itemScroller.dragScrollStartTime = Long.MIN_VALUE;
                    } else {
                        if (itemScroller.dragScrollStartTime == Long.MIN_VALUE) {
                            itemScroller.dragScrollStartTime = now;
                        }
                        itemScroller.recyclerView.scrollBy(scrollX, scrollY);
                        if (itemScroller.selected != null) {
                            itemScroller.moveIfNecessary(itemScroller.selected);
                        }
                        // Any pending scroll runnable is removed before this instance is posted
                        // again, which leaves one scroll step queued for the next frame.
                        itemScroller.recyclerView.removeCallbacks(itemScroller.scrollRunnable);
                        View scrollTarget = itemScroller.recyclerView;
                        WeakHashMap viewAnimators = ViewUtils.propertyAnimators;
                        scrollTarget.postOnAnimation(this);
                    }
                }
                break;
            case 24:
                StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager) this.target;
                // The layout manager is told the scroll state is idle.
                gridLayoutManager.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
                break;
            case 25:
                SpinnerDrawable spinnerDrawable = (SpinnerDrawable) this.target;
                // The spinner advances one step and then invalidates itself so it redraws.
                spinnerDrawable.advance(true);
                spinnerDrawable.invalidateSelf();
                break;
            case 26:
                notifyInvalidatedTables();
                break;
            case 27:
                ViewWrapper viewWrapper = (ViewWrapper) this.target;
                // pendingAction is cleared before drawableStateChanged() runs.
                viewWrapper.pendingAction = null;
                viewWrapper.drawableStateChanged();
                break;
            case 28:
                SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) this.target;
                if (pendingShowSoftInput) {
                    // The soft keyboard is requested for the search field through the system input
                    // method service, with no flags.
                    InputMethodManager inputMethodManager = (InputMethodManager) searchText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(searchText, 0);
                    pendingShowSoftInput = false;
                }
                break;
            default:
                ((Toolbar) this.target).showOverflowMenu();
                break;
        }
    }
}
