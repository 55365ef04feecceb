/*
 * Runs one of three pre-synchronization steps for a user, chosen by mode. Mode 0 deletes the
 * server's pre-sync data. Mode 1 downloads a pre-built database over HTTP and swaps it in for the
 * user's local database. Every other mode uploads the local database when no change is pending.
 * After the download, folder tables are matched with the user's visible folders and a SyncContext
 * pass runs, and only then is the state marked DOWNLOADED. Each step reports through the user's
 * broadcaster, and any throwable leaves execute unchecked.
 */
package app.sync;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.util.Pair;
import android.util.SparseArray;

import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.DownloadState;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;


import app.soap.MobileServiceClient;
import app.soap.MobileServiceErrorCode;
import app.soap.SoapClient;
import app.data.DataHelper;
import events.EventBroadcaster;
import app.soap2.DownloadException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.folder2.RecordStore;
import app.folder2.SubjectDao;
import app.forms.FormRequestBuilder;
import app.settings.AppSettings;
import app.editor.EditorHolder;
import app.login.ConfigStore;

import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SyncStepTask extends FolderSyncBase {
    public final int mode;

    /**
     * z and z2 go to FolderSyncBase, and mode selects the step in execute.
     */
    public SyncStepTask(UserEntity userEntity, boolean z, boolean z2, int i) {
        super(userEntity, z, z2);
        this.mode = i;
    }

    @Override // app.sync.BaseSyncTask
    public final void execute() {
        try {
            SoapClient soapClient = this.helper;
            UserEntity userEntity = this.user;
            switch (this.mode) {
                case 0: {
                    setProgressMessage(2131755464);
                    // The credentials are read once, so the retry below uses the same values as
                    // the first call.
                    int userId = soapClient.initVersion;
                    String password = soapClient.password;
                    String login = soapClient.login;
                    String endpoint = soapClient.initializationId;
                    MobileServiceClient client = soapClient.client;
                    try {
                        client.deletePreSyncData(endpoint, userId, login, password);
                    } catch (MobileServiceFaultException e) {
                        // Only an Identification fault triggers the retry; any other fault leaves
                        // through the outer catch.
                        if (e.getCodeEnum() != MobileServiceErrorCode.Identification) {
                            throw e;
                        }
                        // Identify again and retry once
                        soapClient.identify();
                        client.deletePreSyncData(endpoint, userId, login, password);
                    }
                    ConfigStore editorHolder = userEntity.config;
                    // With no session config there is no flag to clear. The broadcast is sent
                    // either way.
                    if (editorHolder != null) {
                        editorHolder.requiresDownload = false;
                    }
                    // The action is set before posting, and send then delivers the success
                    // message.
                    EventBroadcaster broadcaster = userEntity.getBroadcaster();
                    broadcaster.setAction("SYNC_STATE_BROADCAST");
                    broadcaster.postMessage(false, 2131755465, null, false);
                    broadcaster.send();
                    return;
                }
                case 1: {
                    Integer progressMessage = 2131755468;
                    updateProgress(progressMessage, 0);
                    Trace trace = startTrace("presync_download");
                    // DOWNLOADING is saved before any network work, so the stored state shows an
                    // unfinished download.
                    userEntity.setPreSyncState(DownloadState.DOWNLOADING);
                    HeliosMobile.getDatabaseHelper().getUserDao().update(userEntity);
                    // The download goes to a cache file named after the user's database, and any
                    // leftover file from an earlier attempt is deleted first.
                    File file = new File(HeliosMobile.instance.getCacheDir(), "PreSync-" + userEntity.getDatabaseFileName());
                    if (file.exists()) {
                        file.delete();
                    }
                    InitializeEntity initialization = userEntity.getInitialization();
                    // The request URL is the initialization URL plus /PreSync/get.aspx with init,
                    // version and appVersion query parameters, and it uses basic auth with the
                    // username and label.
                    String url = userEntity.getInitialization().getUrl() + "/PreSync/get.aspx";
                    HttpUrl baseAddress = null;
                    try {
                        baseAddress = HttpUrl.get(url);
                    } catch (IllegalArgumentException e) {
                    }
                    HttpUrl.Builder urlBuilder = baseAddress.newBuilder();
                    urlBuilder.addQueryParameter("init", initialization.getName());
                    urlBuilder.addQueryParameter("version", String.valueOf(initialization.getVersion()));
                    urlBuilder.addQueryParameter("appVersion", MobileServiceClient.getAppVersion());
                    HttpUrl address = urlBuilder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.header("Authorization", Credentials.basic(userEntity.getUsername(), userEntity.label));
                    requestBuilder.url(address);
                    Request request = requestBuilder.build();
                    OkHttpClient httpClient = AppSettings.createClient(false);
                    Response response = null;
                    try {
                        try {
                            response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request));
                            int code = response.code();
                            // Any status outside 200..299 raises DownloadException with the code
                            // and message.
                            boolean successful = code >= 200 && code < 300;
                            ResponseBody body = response.body();
                            if (!successful) {
                                throw new DownloadException("Chyba stahov\u00e1n\u00ed dat p\u0159edsynchronizace: "
                                        + response.code() + " - " + response.message());
                            }
                            // The length is held as a double, so the percentage is computed in
                            // floating point. For example, 512000 of 2048000 bytes gives 100 *
                            // 512000 / 2048000 = 25.
                            double contentLength = body.contentLength();
                            Sink sink = Okio.sink(file);
                            Buffer buffer = new Buffer();
                            BufferedSource source = body.source();
                            double downloaded = 0.0;
                            while (true) {
                                // Reads at most 2048 bytes per step, and -1 marks the end of the
                                // stream.
                                long read = source.read(buffer, 2048L);
                                if (read == -1L) {
                                    break;
                                }
                                downloaded += (double) read;
                                updateProgress(progressMessage, (int) (100.0 * downloaded / contentLength));
                                long size = buffer.size();
                                if (size > 0L) {
                                    sink.write(buffer, size);
                                }
                            }
                            // Flush the rest and close the file, keeping the first failure
                            Throwable failure;
                            try {
                                long size = buffer.size();
                                if (size > 0L) {
                                    sink.write(buffer, size);
                                }
                                failure = null;
                            } catch (Throwable e) {
                                failure = e;
                            }
                            try {
                                sink.close();
                            } catch (Throwable e) {
                                if (failure == null) {
                                    failure = e;
                                }
                            }
                            if (failure != null) {
                                throw failure;
                            }
                            // The user's open database helper is closed and cleared before its
                            // file is deleted and replaced.
                            OrmLiteSqliteOpenHelper databaseHelper = userEntity.databaseHelper;
                            if (databaseHelper != null) {
                                databaseHelper.close();
                                userEntity.databaseHelper = null;
                            }
                            File databasePath = HeliosMobile.instance.getDatabasePath(userEntity.getDatabaseFileName());
                            // Both deleting the old database and renaming the download into its
                            // place must succeed; each failure raises DownloadException with its
                            // own message.
                            if (!databasePath.delete()) {
                                throw new DownloadException(HeliosMobile.instance.getString(2131755466));
                            }
                            if (!file.renameTo(databasePath)) {
                                throw new DownloadException(HeliosMobile.instance.getString(2131755467));
                            }
                        } catch (Exception e) {
                            // Remove the partially downloaded file
                            file.delete();
                            throw e;
                        }
                    } catch (Throwable e) {
                        if (response != null) {
                            response.body().close();
                        }
                        throw e;
                    }
                    response.body().close();
                    setProgressMessage(2131755472);
                    // Table names containing c<digits>f<digits>_ are grouped by the second number,
                    // the folder id. For example, c5f12_items goes under folder 12.
                    Pattern pattern = Pattern.compile("c(\\d+)f(\\d+)_");
                    SparseArray tablesByFolder = new SparseArray();
                    SQLiteDatabase database = userEntity.getDatabaseHelper().getWritableDatabase();
                    Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = \"table\"",
                            null);
                    while (cursor.moveToNext()) {
                        String tableName = cursor.getString(0);
                        Matcher matcher = pattern.matcher(tableName);
                        if (matcher.find()) {
                            int folderId = Integer.parseInt(matcher.group(2));
                            List tables = (List) tablesByFolder.get(folderId);
                            if (tables == null) {
                                tables = new ArrayList();
                                tablesByFolder.put(folderId, tables);
                            }
                            tables.add(tableName);
                        }
                    }
                    cursor.close();
                    // Visible folders that have downloaded tables are removed from the map. Those
                    // without any get a DataHelper in mode 11 run in a transaction on the new
                    // database.
                    for (VisibleFolderEntity visibleFolder : (List<VisibleFolderEntity>) userEntity.getSortedFolders()) {
                        int folderId = visibleFolder.getFolder().getFolderId();
                        if (tablesByFolder.get(folderId) != null) {
                            tablesByFolder.remove(folderId);
                            continue;
                        }
                        new DataHelper(visibleFolder.getFolder(), 11, database).runInTransaction();
                    }
                    // Tables left here belong to folders that are not visible
                    if (tablesByFolder.size() > 0) {
                        for (int i = 0; i < tablesByFolder.size(); i++) {
                            int folderId = tablesByFolder.keyAt(i);
                            // For each folder that is not visible, its subject rows are reset,
                            // then every downloaded table of that folder is dropped.
                            database.execSQL(RecordStore.buildResetQuery((FolderInfoEntity) userEntity.getInitialization().getFoldersById().get(folderId)));
                            for (String tableName : (List<String>) tablesByFolder.valueAt(i)) {
                                FirebaseCrashlytics.getInstance().log("DROP TABLE (PreSync) " + tableName);
                                database.execSQL("DROP TABLE IF EXISTS " + tableName);
                            }
                        }
                    }
                    database.execSQL("UPDATE subject SET folder_id=-3 WHERE folder_id=-4 AND nonsub_class_id=0 AND timestamp<>0");
                    // The DOWNLOADED state and the success broadcast happen only when
                    // SyncContext.run returns true. Otherwise the stored state stays
                    // DOWNLOADING.
                    if (new SyncContext(userEntity, false, true, null).run()) {
                        // VACUUM compacts the file after the tables were dropped and rows changed.
                        database.execSQL("VACUUM");
                        userEntity.setPreSyncState(DownloadState.DOWNLOADED);
                        HeliosMobile.getDatabaseHelper().getUserDao().update(userEntity);
                        Intent intent = new Intent("PRE_SYNC_SUCCESSFUL_BROADCAST");
                        // Restricting the intent to the app's package keeps the broadcast inside
                        // the app.
                        intent.setPackage("cz.quamefen.heliosmobile");
                        HeliosMobile.instance.sendBroadcast(intent);
                    }
                    // The trace stops whether or not SyncContext.run succeeded.
                    trace.stop();
                    return;
                }
                default: {
                    SubjectDao subjectDao = this.queries;
                    SQLiteStatement statement = subjectDao.pendingCountStatement;
                    SQLiteDatabase database = subjectDao.database;
                    // The count statement is compiled once and cached on the SubjectDao for later
                    // calls.
                    if (statement == null) {
                        subjectDao.pendingCountStatement = database.compileStatement("SELECT COUNT(*) FROM subject WHERE (sync_error<>0 OR modified=1 OR record_number<0 OR wf_action<>0 OR function<>0) AND class_id>0");
                    }
                    SQLiteStatement pendingCountStatement = subjectDao.pendingCountStatement;
                    // Upload only when no local change is waiting to be synchronized
                    boolean hasPendingChanges;
                    try {
                        // A row counts as pending if it has a sync error, is modified, has a
                        // negative record number, or has a nonzero wf_action or function, counting
                        // only rows with class_id above 0. A SQLiteDoneException is treated as
                        // pending.
                        hasPendingChanges = pendingCountStatement.simpleQueryForLong() != 0L;
                    } catch (SQLiteDoneException e) {
                        hasPendingChanges = true;
                    }
                    if (hasPendingChanges) {
                        // When changes are pending, the step only posts an error message; there is
                        // no upload and no trace.
                        userEntity.getBroadcaster().postMessage(true, 2131755473, null, false);
                        return;
                    }
                    updateProgress(2131755474, 0);
                    Trace trace = startTrace("presync_upload");
                    // The database is vacuumed before identifying and uploading it.
                    database.execSQL("VACUUM");
                    soapClient.identify();
                    FormRequestBuilder uploader = new FormRequestBuilder(userEntity);
                    uploader.pathSegments = new EditorHolder(17, this);
                    // Posts the database file named by the builder's fragment to
                    // /PreSync/put.aspx, with init, version and appVersion pairs taken from the
                    // builder.
                    uploader.postMultipart(HeliosMobile.instance.getDatabasePath((String) uploader.fragment).getAbsolutePath(), "/PreSync/put.aspx",
                            Arrays.asList(new Pair[]{new Pair<>("init", (String) uploader.scheme),
                            new Pair<>("version", String.valueOf(uploader.port)), new Pair<>("appVersion", MobileServiceClient.getAppVersion())}));
                    trace.stop();
                    ConfigStore editorHolder = userEntity.config;
                    // requiresDownload is set only after upload returns without throwing.
                    if (editorHolder != null) {
                        editorHolder.requiresDownload = true;
                    }
                    EventBroadcaster broadcaster = userEntity.getBroadcaster();
                    broadcaster.setAction("SYNC_STATE_BROADCAST");
                    broadcaster.postMessage(false, 2131755475, null, false);
                    broadcaster.send();
                    return;
                }
            }
        } catch (Throwable t) {
            // Checked exceptions from any step leave execute undeclared, and BaseSyncTask.run
            // catches them.
            throw sneakyThrow(t);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
