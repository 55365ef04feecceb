/*
 * Downloads attachments for one user on a single background thread, fed by a regular and a
 * priority task queue that share one lock. The enqueue methods add a task and notify the lock.
 * pollTask serves the priority queue first, and the two check methods report queue state under the
 * same lock. initialize runs once from onBind or onStartCommand: it loads the user, database,
 * client and relation map, then starts the worker and registers a broadcast receiver.
 * collectCacheTasks rebuilds the regular queue from dynamic relations, and fetchAttachment
 * performs one authenticated HTTP download. onDestroy sets the volatile stop flag so later
 * checkNotStopped calls abort work.
 */
package cz.quamefen.heliosmobile.attachments;

import app.dispatch.DispatchRunnable;

import app.constraints.TaskBroadcastReceiver;

import app.service.UserBoundService;

import app.forms.AttachmentBinder;
import app.forms.ServiceCallback;
import app.forms.AttachmentCallback;
import app.forms.AttachmentOpenAction;
import app.forms.AttachmentException;

import app.folder2.SubjectDao;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.IBinder;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.RelationPair;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.user.sync.SyncService;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import app.soap.MobileServiceClient;
import app.soap2.DownloadException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Objects;

import androidx.core.content.ContextCompat;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.settings.AppSettings;

/**
 * The binder, dispatch runnable and task receiver get this instance in field initializers, so they
 * hold it from construction, before onCreate runs.
 */
public class AttachmentDownloadService extends UserBoundService implements ServiceCallback {

    /**
     * Binder vracený z metody onBind.
     */
    public final AttachmentBinder binder = new AttachmentBinder(this);

    /**
     * Fronta běžných úloh.
     */
    public final LinkedList taskQueue = new LinkedList<>();

    /**
     * Fronta prioritních úloh.
     */
    public final LinkedList priorityTaskQueue = new LinkedList<>();

    /**
     * Objekt sloužící jako zámek pro paralelní přístup do front úloh.
     */
    public final Object lock = new Object();

    /**
     * Pracovní vlákno zpracovávající úlohy. Spuštěno při první inicializaci služby.
     */
    public final Thread workerThread = new Thread(new DispatchRunnable(8, this));

    /**
     * Příznak ukončení služby.
     */
    public volatile boolean stopped = false;

    /**
     * Vztahy z inicializace podle jejich id.
     */
    public final SparseArray relationsById = new SparseArray<>();

    public static final int STATE_IDLE = 0;

    /**
     * Odeslání informační nebo chybové zprávy broadcastem.
     */
    public static void sendBroadcastMessage(AttachmentDownloadService service, String message, boolean error) {
        // The error flag picks the ERROR_MSG_BROADCAST or TOAST_MSG_BROADCAST action, passed
        // through the user's userScopedAction, so the same text reaches one of two actions.
        Intent broadcast = new Intent(service.user.userScopedAction(error ? "ERROR_MSG_BROADCAST" : "TOAST_MSG_BROADCAST"));
        // setPackage limits delivery to receivers inside this application package.
        broadcast.setPackage("cz.quamefen.heliosmobile");
        broadcast.putExtra("MSG_TEXT", message);
        HeliosMobile.instance.sendBroadcast(broadcast);
    }

    public final void checkNotStopped() throws AttachmentException {
        // Read without the lock; because stopped is volatile, a value set by onDestroy on another
        // thread is visible here at once.
        if (stopped) {
            throw new AttachmentException(this.getString(R.string.error_stopped_by_user));
        }
    }

    /**
     * Zařadí ke stažení přílohy navázané dynamickými vztahy na záznamy.
     */
    public static void collectCacheTasks(AttachmentDownloadService service) {
        // The whole rebuild holds lock, so the worker cannot poll a half-filled queue. enqueueTask
        // re-enters the same monitor, which works because Java intrinsic locks are reentrant.
        synchronized (service.lock) {
            // The two UNION ALL halves cover the attachment subject on the related side and on the
            // owning side of a dyn_relation row. Column 0 is the attachment record number and
            // column 1 the relation id.
            Cursor c = service.database.database.rawQuery("SELECT DISTINCT r.related_record_number, r.relation_id, sr.folder_id FROM dyn_relation r JOIN subject sa ON (r.related_record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.record_number=sr.record_number AND r.nonsub_class_id=sr.nonsub_class_id) WHERE sa.class_id=-2 AND sa.folder_id=-3 AND sa.deleted<>1 AND sr.class_id<>-1 UNION ALL SELECT DISTINCT r.record_number, r.relation_id, sr.folder_id FROM dyn_relation r JOIN subject sa ON (r.record_number=sa.record_number AND sa.nonsub_class_id=0) JOIN subject sr ON (r.related_record_number=sr.record_number AND r.related_nonsub_class_id=sr.nonsub_class_id) WHERE sa.class_id=-2 AND sa.folder_id=-3 AND sa.deleted<>1 AND sr.class_id<>-1",
                    null);
            // Only the regular queue is cleared, so tasks already waiting in the priority queue
            // survive a rebuild. UNION ALL keeps rows found by both halves, so the same attachment
            // can be enqueued more than once.
            service.taskQueue.clear();
            while (c.moveToNext()) {
                int attachment_record_number = c.getInt(0);
                int relation_id = c.getInt(1);
                // The relation id is resolved through the map filled in initialize, so initialize
                // must have run first.
                RelationPair relation = (RelationPair) service.relationsById.get(relation_id);
                ScopeType dst = relation.directRelation == null ? null : relation.directRelation.getAttachmentStorageType();
                ScopeType rst = relation.reverseRelation == null ? null : relation.reverseRelation.getAttachmentStorageType();
                // Rozdílné typy úložiště obou směrů vztahu se sloučí na Internal.
                if (dst != rst) {
                    // Only two differing non-null types become Internal. If one direction is null
                    // the other's type is used, e.g. dst=null, rst=T gives T. Both null leaves the
                    // task with a null storage type.
                    if (dst == null) {
                        dst = rst;
                    } else if (rst != null) {
                        dst = ScopeType.Internal;
                    }
                }
                // Each task goes to the regular queue, and enqueueTask's notifyAll wakes waiters
                // on the lock.
                service.enqueueTask(new AttachmentOpenAction(service, attachment_record_number, dst, false));
            }
            service.pendingTaskCount();
            c.close();
        }
    }

    /**
     * Pracovní metoda pro stažení přílohy ze serveru. Spustí akci na serveru a načte odpověď.
     * Ošetřuje chyby stažení, včetně chyb spojení a ukončení služby.
     *
     * @param attachmentId požadovaný identifikátor přílohy
     * @return doručená odpověď stahovacího serveru
     */
    public static Response fetchAttachment(AttachmentDownloadService service, String attachmentId) throws DownloadException, AttachmentException {
        // Example: a server URL ending in /app gives
        // /app/Attachments/get.aspx?init=<initialization name>&id=<attachmentId>. HttpUrl
        // percent-encodes both query values.
        String url = service.initEntity.getUrl() + "/Attachments/get.aspx";
        HttpUrl baseUrl = null;
        try {
            baseUrl = HttpUrl.get(url);
        } catch (IllegalArgumentException e) {
        }
        HttpUrl.Builder queryBuilder = baseUrl.newBuilder();
        queryBuilder.addQueryParameter("init", service.initEntity.getName());
        queryBuilder.addQueryParameter("id", attachmentId);
        HttpUrl requestUrl = queryBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        UserEntity user = service.user;
        // The user row keeps only the hash of the password; the server checks the session password
        // that the service was started with.
        requestBuilder.header("Authorization", Credentials.basic(user.getUsername(), service.password));
        requestBuilder.url(requestUrl);
        Request r = requestBuilder.build();
        OkHttpClient http_client = AppSettings.createClient(false);
        try {
            // Checked before the call so a stopped service opens no connection, and again after it
            // returns so a stop requested during a slow request still aborts.
            service.checkNotStopped();
            Call call = http_client.newCall(r);
            Response response = FirebasePerfOkHttpClient.execute(call);
            service.checkNotStopped();
            int code = response.code();
            // Any status outside 200–299 is an error. For example 204 passes, while 304 or 404
            // throws DownloadException carrying the code and reason phrase.
            if (!(code >= 200 && code < 300)) {
                throw new DownloadException(service.getString(R.string.fmt_attachments_server_connection_error, response.code(), response.message()));
            }
            // The body is returned unread; under OkHttp rules the caller must close the response.
            return response;
        } catch (IOException e) {
            throw new DownloadException(service.getString(R.string.error_attachments_server_connection_error), e);
        }
    }

    public final int pendingTaskCount() {
        synchronized (lock) {
            // Both sizes are read under one lock, so the sum matches a single moment even with
            // concurrent enqueues and polls.
            return taskQueue.size() + priorityTaskQueue.size();
        }
    }

    public final void initialize(Intent intent) {
        // cacheManager serves as the initialized marker. Without this guard, a second call from
        // onBind or onStartCommand would start workerThread again, which throws
        // IllegalThreadStateException, and would register the receiver twice.
        if (cacheManager == null) {
            // Only the first intent that reaches this point picks the user; later intents skip the
            // whole block.
            user = loadUser(intent);
            initEntity = user.getInitialization();
            database = new SubjectDao(user.getDatabaseHelper().getWritableDatabase());
            cacheManager = new MobileServiceClient(initEntity.getUrl());
            // Rebuilt from the initialization's related items so collectCacheTasks can resolve
            // relation ids read from dyn_relation.
            relationsById.clear();
            for (RelationPair relation : (ArrayList<RelationPair>) initEntity.getRelatedItems()) {
                relationsById.put(relation.id, relation);
            }
            // Started after all fields above are assigned; Thread.start makes those writes visible
            // to the new thread.
            workerThread.start();
            IntentFilter filter = new IntentFilter(user.userScopedAction("COLLECT_CACHE_TASKS_BROADCAST"));
            // Listens for the user-scoped COLLECT_CACHE_TASKS_BROADCAST action; onDestroy
            // unregisters the same receiver object.
            registerReceiver(cancelReceiver, filter);
        }
    }

    /**
     * Zařazení úlohy do běžné fronty.
     */
    public final void enqueueTask(AttachmentCallback task) {
        synchronized (lock) {
            taskQueue.add(task);
            Objects.toString(task);
            // notifyAll wakes every thread waiting on lock so a waiter can see the new task.
            lock.notifyAll();
        }
    }

    /**
     * Zařazení úlohy do prioritní fronty.
     */
    public final void enqueuePriorityTask(AttachmentCallback task) {
        synchronized (lock) {
            // pollTask serves this queue before the regular one, so a task added here overtakes
            // all queued regular tasks.
            priorityTaskQueue.add(task);
            Objects.toString(task);
            lock.notifyAll();
        }
    }

    /**
     * Metoda pro vyzvednutí další úlohy, přednostně z prioritní fronty.
     *
     * @return další úloha, nebo null
     */
    public static AttachmentCallback pollTask(AttachmentDownloadService service) {
        AttachmentCallback task;
        synchronized (service.lock) {
            if (!service.priorityTaskQueue.isEmpty()) {
                task = (AttachmentCallback) service.priorityTaskQueue.poll();
            } else {
                // Returns null when both queues are empty, because LinkedList.poll returns null on
                // an empty list.
                task = (AttachmentCallback) service.taskQueue.poll();
            }
        }
        return task;
    }

    public static boolean isQueueEmpty(AttachmentDownloadService service) {
        boolean empty;
        synchronized (service.lock) {
            // Both checks sit under one lock, so no enqueue can land between them.
            empty = service.taskQueue.isEmpty() && service.priorityTaskQueue.isEmpty();
        }
        return empty;
    }

    public static boolean hasPriorityTasks(AttachmentDownloadService service) {
        boolean hasPriorityTasks;
        synchronized (service.lock) {
            hasPriorityTasks = !service.priorityTaskQueue.isEmpty();
        }
        return hasPriorityTasks;
    }

    @Override
    public final void onCreate() {
        // The notification builder is prepared here because onCreate runs before onBind or
        // onStartCommand, so it is ready before initialize starts the worker.
        notificationManager = (NotificationManager) getSystemService("notification");
        notificationBuilder = new NotificationCompat.Builder(this, "NC_ATTACHMENTS");
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.LAUNCHER");
        // Tapping the notification opens HomeActivity as a launcher-style MAIN intent.
        PendingIntent activity = PendingIntent.getActivity(this, 0, intent, SyncService.getPendingFlags());
        NotificationCompat.Builder builder = notificationBuilder;
        String title = getString(2131755062);
        builder.setContentTitle(title);
        builder.setSmallIcon(2131231118);
        builder.setContentIntent(activity);
        builder.setColor(ContextCompat.getColor(this, 2131099772));
        builder.setWhen(0L);
        // An ongoing notification cannot be swiped away by the user.
        builder.setOngoing(true);
        super.onCreate();
    }

    @Override
    public final IBinder onBind(Intent intent) {
        initialize(intent);
        return binder;
    }

    @Override
    public final void onDestroy() {
        unregisterReceiver(cancelReceiver);
        synchronized (lock) {
            // The flag is set and notifyAll is called under the lock so a thread waiting on it
            // wakes and can see the stop. Running tasks fail at their next checkNotStopped.
            stopped = true;
            lock.notifyAll();
        }
        // Network connections and prepared statements are released only after the stop flag is
        // set.
        cacheManager.closeConnections();
        SubjectDao database = this.database;
        // database is still null if initialize never ran.
        if (database != null) {
            database.closeStatements();
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        initialize(intent);
        return 3;
    }

    /**
     * Created with this service as its callback; registered in initialize and unregistered in
     * onDestroy.
     */
    public final TaskBroadcastReceiver cancelReceiver = new TaskBroadcastReceiver(2, this);

    /**
     * These four fields are set together in initialize; a non-null cacheManager marks the service
     * as initialized.
     */
    public MobileServiceClient cacheManager;
    public InitializeEntity initEntity;
    public UserEntity user;
    public SubjectDao database;

    /**
     * Both are set in onCreate.
     */
    public NotificationManager notificationManager;

    public NotificationCompat.Builder notificationBuilder;

}
