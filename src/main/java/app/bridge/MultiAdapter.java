/*
 * Gives one class many unrelated roles, choosing the role by which constructor built it: each
 * constructor sets `kind` and fills `value` with the object that role works on. Every interface
 * method casts `value` to the type it expects, so calling a method meant for another role fails
 * with a ClassCastException. The roles include a schema-migration registry, list-diff checks over
 * a `DiffState`, JSON serialization, dispatch of activity results to fragments, reading session
 * settings from manifest meta-data, content-provider queries, delayed hover handling in cascading
 * menus, and one-way binder calls. The settings continuation fetches settings over HTTP, caches
 * them to a file and shared preferences, then publishes them through an AtomicReference and a
 * TaskCompletionSource. Only `value` and the `launchedFragments` queue hold state, and no method
 * besides `removeListener` synchronizes on them.
 */
package app.bridge;

import app.analytics.AnalyticsBridge;
import app.analytics.AnalyticsBridgeImpl;
import app.callbacks.ResultCallback;
import androidx.core.util.Preconditions;
import app.compat.CompatSource;
import app.concurrent.FutureCompleter;
import app.concurrent.FutureResolver;
import com.google.gson.internal.ObjectConstructor;
import com.google.android.gms.tasks.Tasks;
import app.coroutines.CompleterBlock;
import app.crash.EventSink;
import app.data.ActionBarHelper;
import app.data.BarcodeBuffer;
import app.http.SettingsHttpRequest;
import app.data.SettingsRequester;
import app.dispatch2.CommitRunnable;
import app.encoding.JsonEncoderConfig;
import app.encoding.JsonEncoderContext;
import app.fonts.QueryClient;
import app.gms.RequestPayload;
import app.gms.ServiceClient;
import app.gmsclient.ClientCallback;
import app.gmsclient.GmsClient;
import app.http.RequestFactory;
import kotlin.jvm.internal.Intrinsics;
import app.io.CloseUtils;
import app.items.NoItemsException;
import app.json.JsonException;
import kotlin.Unit;
import app.launcher.LauncherBadger;
import app.logging.LoggingClient;
import app.logging.LoggingServiceProxy;
import app.menu.CascadingPopup;
import app.menu.HoverExitRunnable;
import android.view.MenuItem;
import androidx.appcompat.view.menu.MenuBuilder;
import app.menu.PopupEntry;
import app.messaging.MessageClient;
import app.messaging.MessageScheduler;
import app.panel.ScrollStateListener;
import app.parcel.ParcelSupport;
import app.profile.InstallResultCallback;
import app.recycler.ChildBoundsCallback;
import app.data.ExprCompiler;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.common.api.internal.RemoteCall;
import app.room.SchemaMigration;
import app.sessions.LocalSettings;
import app.settings.SettingsData;
import app.settings.SettingsRequest;
import app.state.StateHolder;
import app.stock.RowModel;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Continuation;
import app.text.TextViewHelper;
import kotlin.time.DurationUnit;
import app.time.TimeSpan;
import kotlin.time.DurationKt;
import androidx.appcompat.widget.MenuItemHoverListener;

import android.content.ClipData;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import androidx.work.impl.WorkDatabase;

import com.google.android.gms.internal.measurement.E_2;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class MultiAdapter implements CompatSource, EventSink, QueryClient, FutureResolver, RemoteCall, LocalSettings, ObjectConstructor, Continuation, Observer, ActivityResultCallback, InstallResultCallback, SuccessContinuation, ScrollStateListener, ClientCallback, ChildBoundsCallback, MenuItemHoverListener {
    /**
     * Role selector set once by the constructor; only `toString` reads it, so the other methods do
     * not check it before casting `value`.
     */
    public final int kind;
    /**
     * Role payload whose runtime type must match what the called method casts it to; it stays null
     * when the `(int, boolean)` constructor is used.
     */
    public Object value;
    /** Fragments that started an activity for a result, oldest first (the FragmentManager keeps its own queue private). */
    public final java.util.ArrayDeque<LaunchedFragment> launchedFragments = new java.util.ArrayDeque<>();

    /**
     * Generic form: the caller pairs a kind with a payload of the matching type.
     */
    public MultiAdapter(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /**
     * The flag is not stored, and `value` stays null, so only methods that never read `value` work
     * on such an instance.
     */
    public MultiAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    /**
     * The null check runs before the store, so a null database fails here and not on first use.
     */
    public MultiAdapter(WorkDatabase workDatabase) {
        this.kind = 6;
        Intrinsics.checkNotNullParameter(workDatabase, "workDatabase");
        this.value = workDatabase;
    }

    /**
     * Only the message client is kept; the second argument is accepted but not stored.
     */
    public MultiAdapter(MessageClient client, GmsClient signInButton) {
        this.kind = 20;
        this.value = client;
    }

    /**
     * The id becomes the kind: id 10 loads manifest meta-data, and any other id picks a launcher
     * badge variant from the current home app.
     */
    public MultiAdapter(Context context, int id) {
        this.kind = id;
        switch (id) {
            // Uses the application's own manifest entry with GET_META_DATA so that `ai.metaData`
            // is filled in.
            case 10:
                Intrinsics.checkNotNullParameter(context, "context");
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle meta = ai.metaData;
                    // An app without meta-data stores `Bundle.EMPTY`, so the `firebase_sessions_*`
                    // readers never dereference null and simply return null for every key.
                    this.value = Objects.requireNonNullElse(meta, Bundle.EMPTY);
                    return;
                }
                catch (Throwable thrown) {
                    // `sneakyThrow` never returns; the `throw` of its result only satisfies the
                    // compiler's definite-return check, letting the checked NameNotFoundException
                    // escape undeclared.
                    throw sneakyThrow(thrown);
                }
            // Asks which activity answers the MAIN/HOME intent, which identifies the default
            // launcher.
            default:
                try {
                    Intent homeIntent = new Intent("android.intent.action.MAIN");
                    homeIntent.addCategory("android.intent.category.HOME");
                    ResolveInfo res = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    String packageName = res.activityInfo.packageName;
                    LauncherBadger launcher;
                    // Each known launcher package maps to a fixed LauncherBadger variant number;
                    // both ADW package names share variant 0.
                    if ("com.sonyericsson.home".equals(packageName)) {
                        launcher = new LauncherBadger(context, 6);
                    }
                    else if ("com.sec.android.app.launcher".equals(packageName)) {
                        launcher = new LauncherBadger(context, 5);
                    }
                    else if ("com.lge.launcher2".equals(packageName)) {
                        launcher = new LauncherBadger(context, 2);
                    }
                    else if ("com.htc.launcher".equals(packageName)) {
                        launcher = new LauncherBadger(context, 3);
                    }
                    else if ("com.anddoes.launcher".equals(packageName)) {
                        launcher = new LauncherBadger(context, 1);
                    }
                    else if ("org.adw.launcher".equals(packageName) || "org.adwfreak.launcher".equals(packageName)) {
                        launcher = new LauncherBadger(context, 0);
                    }
                    else if ("com.teslacoilsw.launcher".equals(packageName)) {
                        launcher = new LauncherBadger(context, 4);
                    }
                    else {
                        // An unrecognized launcher leaves `value` null, so callers must expect no
                        // badger.
                        launcher = null;
                    }
                    this.value = launcher;
                    return;
                }
                catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
        }
    }

    /**
     * Kind 1 backs `query` and `close` for a provider addressed by the given URI.
     */
    public MultiAdapter(Context context, Uri uri) {
        this.kind = 1;
        ContentResolver contentResolver = context.getContentResolver();
        // An unstable client returns null when no provider matches the URI, so `close` and `query`
        // both handle a null `value`.
        this.value = contentResolver.acquireUnstableContentProviderClient(uri);
    }

    public MultiAdapter(ContentInfo contentInfo) {
        this.kind = 5;
        // `getClass()` acts as a null check, throwing before a null ContentInfo could be stored.
        contentInfo.getClass();
        this.value = (ContentInfo) contentInfo;
    }

    /**
     * Kind 26 gets the ordered map used by `addMigrations`; every other id gets the
     * insertion-ordered set used by `removeListener`.
     */
    public MultiAdapter(int id) {
        this.kind = id;
        switch (id) {
            case 26:
                this.value = new LinkedHashMap();
                return;
            default:
                this.value = new LinkedHashSet();
                return;
        }
    }

    public MultiAdapter(TextView textView) {
        this.kind = 11;
        Preconditions.checkNotNull(textView, "textView cannot be null");
        this.value = new TextViewHelper(textView);
    }

    /**
     * Requires an instance built with `MultiAdapter(26)`. Builds a two-level map of start version
     * to (end version to migration); for example, migrations 1→2 and 1→3 end up as {1: {2: m12, 3:
     * m13}}.
     */
    public void addMigrations(SchemaMigration... migrationArr) {
        Intrinsics.checkNotNullParameter(migrationArr, "migrations");
        for (SchemaMigration migration : migrationArr) {
            int key = migration.startVersion;
            // The outer map keeps start versions in the order they were first added.
            LinkedHashMap map = (LinkedHashMap) this.value;
            Object innerMap = map.get(key);
            if (innerMap == null) {
                innerMap = new TreeMap();
                map.put(key, innerMap);
            }
            // A TreeMap keeps end versions sorted ascending for each start version.
            TreeMap currentMap = (TreeMap) innerMap;
            int endVersion = migration.endVersion;
            // Duplicate start/end pairs are allowed: the warning names both, and the later
            // migration replaces the earlier one.
            if (currentMap.containsKey(endVersion)) {
                StringBuilder sb = new StringBuilder("Overriding migration ");
                sb.append(currentMap.get(endVersion));
                sb.append(" with ");
                sb.append(migration);
                Log.w("ROOM", sb.toString());
            }
            currentMap.put(endVersion, migration);
        }
    }

    /**
     * Both positions being null counts as the same item; otherwise the decision comes from
     * `RowModel.equals`.
     */
    public boolean areItemsTheSame(int oldListPosition, int newListPosition) {
        DiffState state = (DiffState)this.value;
        Object oldVal = state.oldItems.get(oldListPosition);
        Object newVal = state.newItems.get(newListPosition);
        // Two nulls mean the same placeholder slot.
        if (oldVal == null || newVal == null) {
            // Exactly one side missing is an inconsistent diff state.
            if (oldVal != null || newVal != null) {
                throw new AssertionError();
            }
            return true;
        }
        // The configured diff callback must exist (requireNonNull throws otherwise), though the
        // comparison below does not go through it.
        CommitRunnable comparator = (CommitRunnable)state.config.getDiffCallback();
        Objects.requireNonNull(comparator);
        return ((RowModel)oldVal).equals((RowModel)newVal);
    }

    /**
     * Null slots have equal contents only when both are null; non-null rows are compared by
     * `sourceKey` with `==`.
     */
    public boolean areContentsTheSame(int oldListPosition, int newListPosition) {
        DiffState state = (DiffState)this.value;
        Object oldVal = state.oldItems.get(oldListPosition);
        Object newVal = state.newItems.get(newListPosition);
        if (oldVal == null || newVal == null) {
            return oldVal == null && newVal == null;
        }
        CommitRunnable comparator = (CommitRunnable)state.config.getDiffCallback();
        Objects.requireNonNull(comparator);
        return ((RowModel)oldVal).sourceKey == ((RowModel)newVal).sourceKey;
    }

    /**
     * Locks on this adapter, so removals do not overlap with other synchronized methods on the
     * same instance.
     */
    public synchronized void removeListener(NoItemsException listener) {
        ((LinkedHashSet)this.value).remove(listener);
    }

    /**
     * Creates a fresh encoder context from the stored config on every call, so nothing carries
     * over between calls.
     */
    public String serialize(Object value) {
        StringWriter stringWriter = new StringWriter();
        JsonEncoderContext encoderContext;
        try {
            JsonEncoderConfig settings = (JsonEncoderConfig)this.value;
            // Encoder maps, fallback encoder and null-handling flag all come from the
            // JsonEncoderConfig held in `value`.
            encoderContext = new JsonEncoderContext(stringWriter, settings.objectEncoders, settings.valueEncoders, settings.fallbackEncoder, settings.ignoreNullValues);
            encoderContext.add(value);
            encoderContext.close();
            encoderContext.jsonWriter.flush();
        }
        catch (IOException ignored) {}
        // An IOException is swallowed, so the caller receives whatever text was written before the
        // failure, possibly an empty string.
        return stringWriter.toString();
    }

    /**
     * Asserts that both positions hold non-null items and that a diff callback is configured; it
     * returns nothing.
     */
    public void assertPairPresent(int oldListPosition, int newListPosition) {
        DiffState state = (DiffState)this.value;
        Object oldVal = state.oldItems.get(oldListPosition);
        Object newVal = state.newItems.get(newListPosition);
        if (oldVal == null || newVal == null) {
            throw new AssertionError();
        }
        CommitRunnable commitRunnable = (CommitRunnable)state.config.getDiffCallback();
        Objects.requireNonNull(commitRunnable);
    }

    /**
     * Runs queued fragment transactions synchronously, so fragment state is current when this
     * returns.
     */
    public void refresh() {
        ((FragmentActivity)this.value).getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Sets the result first so the callbacks can read it, runs every queued callback in order,
     * then empties the queue so each runs only once.
     */
    public void setResultAndRunCallbacks(BarcodeBuffer barcodeBuffer) {
        StateHolder d = (StateHolder)this.value;
        d.target = barcodeBuffer;
        Iterator iterator = ((LinkedList)d.pending).iterator();
        while (iterator.hasNext()) {
            ((ResultCallback)iterator.next()).onResult();
        }
        ((LinkedList)d.pending).clear();
        // Clearing the request marks the holder as idle.
        d.request = null;
    }

    /**
     * Sends a message to the handler only while the scheduler's `pending` flag is set.
     */
    public void sendPendingMessage() {
        MessageScheduler o = (MessageScheduler)this.value;
        // The pending check and the send happen under the scheduler's lock, so the flag cannot
        // change between them.
        synchronized (o.lock) {
            MessageScheduler i = (MessageScheduler)this.value;
            if (i.pending) {
                ((Handler)i.handler).obtainMessage(2131296821).sendToTarget();
            }
        }
    }

    @Override 
    public ClipData getClip2() {
        ClipData clip = ((ContentInfo)this.value).getClip();
        return clip;
    }

    /**
     * Returns null rather than false when the key is absent, letting callers tell "not configured"
     * from "disabled".
     */
    @Override 
    public Boolean readSessionsEnabled() {
        Bundle metaData = (Bundle)this.value;
        return metaData.containsKey("firebase_sessions_enabled") ? Boolean.valueOf(metaData.getBoolean("firebase_sessions_enabled")) : null;
    }

    /**
     * Translates the install result code into a name for logging, then reports the code as the
     * broadcast's result.
     */
    @Override 
    public void onInstallResult(int code, Serializable data) {
        String m;
        switch (code) {
            case 1: {
                m = "RESULT_INSTALL_SUCCESS";
                break;
            }
            case 6: {
                m = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 4: {
                m = "RESULT_NOT_WRITABLE";
                break;
            }
            case 2: {
                m = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 8: {
                m = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 11: {
                m = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
            case 10: {
                m = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 5: {
                m = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 7: {
                m = "RESULT_IO_EXCEPTION";
                break;
            }
            case 3: {
                m = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            default: {
                m = "";
                break;
            }
        }
        // Only the failure codes carry a throwable.
        if (code == 6 || code == 7 || code == 8) {
            // For these codes `data` must be a Throwable, or the cast fails.
            Log.e("ProfileInstaller", m, (Throwable)data);
        }
        // The result code goes back to whoever sent the ordered broadcast; unknown codes get an
        // empty log name but are still reported.
        BroadcastReceiver r = (BroadcastReceiver)this.value;
        r.setResultCode(code);
    }

    /**
     * Releases the provider client if one was acquired; safe to call when the provider was
     * missing.
     */
    @Override 
    public void close() {
        ContentProviderClient client = (ContentProviderClient)this.value;
        if (client != null) {
            client.release();
        }
    }

    /**
     * Returns null both when no provider was found and when the remote call fails, so callers
     * handle one null case.
     */
    @Override 
    public Cursor query(Uri uri, String[] projection, String[] args) {
        ContentProviderClient client = (ContentProviderClient)this.value;
        if (client == null) {
            return null;
        }
        try {
            // The selection binds `args` to the `query` column; the sort order and cancellation
            // signal are left null.
            return client.query(uri, projection, "query = ?", args, null, null);
        }
        catch (RemoteException ex) {
            // A RemoteException usually means the provider process died; the failure is logged and
            // reported as null.
            Log.w("FontsProvider", "Unable to query the content provider", (Throwable)ex);
            return null;
        }
    }

    /**
     * Results are matched to fragments in launch order: the oldest pending launch receives this
     * result.
     */
    @Override 
    public void onActivityResult(Object input) {
        ActivityResult activityResult = (ActivityResult)input;
        FragmentManager manager = (FragmentManager)this.value;
        // FIFO polling assumes results arrive in the same order their activities were launched.
        LaunchedFragment requestInfo = launchedFragments.pollFirst();
        // A result with no recorded launch is logged and dropped.
        if (requestInfo == null) {
            Log.w("FragmentManager", "No Activities were started for result for " + this);
            return;
        }
        LaunchedFragment fragmentStore = requestInfo;
        String who = requestInfo.mWho;
        // The fragment is found again by its `who` id, since the instance that launched may have
        // been recreated.
        Fragment targetFragment = fragmentStore.findFragmentByWho(who);
        // A fragment that no longer exists loses the result after a warning.
        if (targetFragment == null) {
            Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
            return;
        }
        int resultCode = activityResult.getResultCode();
        Intent resultData = activityResult.getData();
        // Passes the request code saved at launch together with the returned code and data.
        targetFragment.onActivityResult(requestInfo.mRequestCode, resultCode, resultData);
    }

    /**
     * Null when the manifest has no sampling rate, otherwise the stored double.
     */
    @Override 
    public Double getSamplingRate() {
        Bundle metaData = (Bundle)this.value;
        Double samplingRate = metaData.containsKey("firebase_sessions_sampling_rate") ? Double.valueOf(metaData.getDouble("firebase_sessions_sampling_rate")) : null;
        return samplingRate;
    }

    /**
     * Width minus right padding is the x position where content ends; for example, width 1080 and
     * padding 16 give 1064.
     */
    @Override 
    public int getRemainingCount() {
        int ok = ((RecyclerView.LayoutManager)this.value).getWidth() - ((RecyclerView.LayoutManager)this.value).getPaddingRight();
        return ok;
    }

    @Override 
    public int getSource() {
        int source = ((ContentInfo)this.value).getSource();
        return source;
    }

    /**
     * Cancels the delayed runnable that `onItemHoverEnter` posted with this menu as its token.
     */
    @Override 
    public void onItemHoverExit(MenuBuilder pending, MenuItem tracker) {
        ((CascadingPopup)this.value).handler.removeCallbacksAndMessages(pending);
    }

    /**
     * Completes at once with Unit and never suspends the continuation.
     */
    @Override 
    public Object awaitUnit(kotlin.coroutines.Continuation continuation) {
        return Unit.INSTANCE;
    }

    /**
     * Ignores the finished task and runs the stored Callable; its exception, if any, fails the
     * chained task.
     */
    @Override 
    public Object then(Task future) throws Exception {
        return ((Callable)this.value).call();
    }

    @Override 
    public void onPanelStateChanged(int panelState) {
        SlidingMenu menu = (SlidingMenu)this.value;
        if (panelState == 0) {
            int currentItem = SlidingMenu.q;
            menu.getClass();
        }
        if (panelState == 1) {
            int currentItem2 = SlidingMenu.q;
            menu.getClass();
        }
        if (panelState == 2) {
            int currentItem3 = SlidingMenu.q;
            menu.getClass();
        }
    }

    /**
     * Left edge of the child including its decoration and margin; for example, left 100,
     * decoration 8 and margin 4 give 88.
     */
    @Override 
    public int getLeftDecoration(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
        ((RecyclerView.LayoutManager)this.value).getClass();
        int left = child.getLeft() - ((RecyclerView.LayoutManager)this.value).getLeftDecorationWidth(child) - lp.leftMargin;
        return left;
    }

    /**
     * Runs the stored runnable on the calling thread.
     */
    @Override 
    public void dispatch() {
        Runnable z = (Runnable)this.value;
        z.run();
    }

    /**
     * Cancels any pending hover action, then schedules a new one for the hovered menu if it is
     * among the shown menus.
     */
    @Override 
    public void onItemHoverEnter(MenuBuilder pending, MenuItem tracker) {
        CascadingPopup gestureNavHost = (CascadingPopup)this.value;
        // A null token removes every callback and message, not only those tied to one menu.
        gestureNavHost.handler.removeCallbacksAndMessages(null);
        ArrayList history = gestureNavHost.shownMenus;
        // Finds the hovered menu by identity in display order; for shown menus [A, B], hovering A
        // gives index 0 and next B, while hovering B gives next null.
        int localIndex = -1;
        Iterator iter = history.iterator();
        int index = 0;
        while (iter.hasNext()) {
            PopupEntry entry = (PopupEntry)iter.next();
            if (pending == entry.menu) {
                localIndex = index;
                break;
            }
            index = index + 1;
        }
        // A menu not in the shown list gets no delayed action.
        if (localIndex == -1) {
            return;
        }
        int nextIndex = localIndex + 1;
        PopupEntry next = null;
        if (nextIndex < history.size()) {
            next = (PopupEntry)history.get(nextIndex);
        }
        // The runnable receives the following submenu, which may be null, along with the hovered
        // item and menu.
        HoverExitRunnable toDequeue = new HoverExitRunnable(this, next, tracker, pending, 0);
        // Runs 200 ms from now, tokened by the menu so it can be cancelled.
        long delay = SystemClock.uptimeMillis() + 200;
        // `postAtTime` takes an uptime-based timestamp, so the delay is not affected by wall-clock
        // changes.
        gestureNavHost.handler.postAtTime(toDequeue, pending, delay);
    }

    /**
     * Reads the timeout as whole seconds; for example, a value of 1800 becomes a 30-minute span.
     * Returns null when absent.
     */
    @Override 
    public TimeSpan getRestartTimeout() {
        TimeSpan timeout;
        Bundle metaData = (Bundle)this.value;
        if (metaData.containsKey("firebase_sessions_sessions_restart_timeout")) {
            // `getInt` reads the value as an int, so the manifest entry has to be stored as an
            // integer.
            long duration = DurationKt.toDuration(metaData.getInt("firebase_sessions_sessions_restart_timeout"), DurationUnit.SECONDS);
            timeout = new TimeSpan(duration);
        } else {
            timeout = null;
        }
        return timeout;
    }

    @Override 
    public int getFlags2() {
        int flags = ((ContentInfo)this.value).getFlags();
        return flags;
    }

    @Override 
    public ContentInfo getContentInfo() {
        return (ContentInfo)this.value;
    }

    @Override 
    public View getChildView(int index) {
        return ((RecyclerView.LayoutManager)this.value).getChildAt(index);
    }

    @Override 
    public int getChildCount() {
        int paddingLeft = ((RecyclerView.LayoutManager)this.value).getPaddingLeft();
        return paddingLeft;
    }

    @Override 
    public Object resolve(FutureCompleter attr) {
        return ((CompleterBlock)this.value).attach(attr);
    }

    /**
     * Only kind 5 (ContentInfo) has a custom form; every other kind uses Object's default.
     */
    @Override 
    public String toString() {
        switch (this.kind) {
            case 5: {
                return "ContentInfoCompat{" + this.value + "}";
            }
        }
        return super.toString();
    }

    /**
     * Right edge including decoration and margin; for example, right 500, decoration 8 and margin
     * 4 give 512.
     */
    @Override 
    public int getRightDecoration(View child) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams)child.getLayoutParams();
        ((RecyclerView.LayoutManager)this.value).getClass();
        int right = child.getRight() + ((RecyclerView.LayoutManager)this.value).getRightDecorationWidth(child) + lp.rightMargin;
        return right;
    }

    /**
     * Forwards the bundle under a fixed origin and event name.
     */
    @Override 
    public void logEvent(Bundle params) {
        ((AnalyticsBridge)this.value).logEvent("clx", "_ae", params);
    }

    /**
     * Builds an empty EnumSet from the stored generic type; for example, `EnumSet<Color>` gives
     * `EnumSet.noneOf(Color.class)`.
     */
    @Override 
    public Object construct() {
        Type type = (Type)this.value;
        // A raw EnumSet has no element type to build from, so it is rejected.
        if (!(type instanceof ParameterizedType)) {
            throw new JsonException("Invalid EnumSet type: " + type.toString());
        }
        ParameterizedType tp = (ParameterizedType)type;
        Type[] typeArgs = tp.getActualTypeArguments();
        // A type variable or wildcard argument is not a concrete enum class and is rejected too.
        if (!(typeArgs[0] instanceof Class)) {
            throw new JsonException("Invalid EnumSet type: " + type.toString());
        }
        Class clz = (Class)typeArgs[0];
        return EnumSet.noneOf(clz);
    }

    /**
     * Fetches settings, caches and publishes them on success, and in every case returns a task
     * that has already succeeded with null.
     */
    @Override 
    public Task then(Object ignored) {
        try {
            Void data = (Void)ignored;
            StateHolder continuation = (StateHolder)this.value;
            SettingsRequester appSpi = (SettingsRequester)continuation.source;
            SettingsRequest cacheKeyValue = (SettingsRequest)continuation.request;
            appSpi.getClass();
            FileWriter writer = null;
            JSONObject settingsJson;
            try {
                // Query parameters come from the settings request and are reused as the request's
                // parameter map.
                HashMap cachedSettingsIoException = SettingsRequester.buildQueryParams(cacheKeyValue);
                ((RequestFactory)appSpi.requestFactory).getClass();
                SettingsHttpRequest httpRequest = ((RequestFactory)appSpi.requestFactory).buildHttpGetRequest((String)appSpi.url, cachedSettingsIoException);
                HashMap cp = (HashMap)httpRequest.headers;
                cp.put("User-Agent", "Crashlytics Android SDK/18.6.2");
                cp.put("X-CRASHLYTICS-DEVELOPER-TOKEN", "YOUR_DEVELOPER_TOKEN");
                SettingsRequester.applyHeaders(httpRequest, cacheKeyValue);
                Log.isLoggable("FirebaseCrashlytics", 3);
                cachedSettingsIoException.toString();
                Log.isLoggable("FirebaseCrashlytics", 2);
                // Executes the GET and parses the response body into JSON.
                settingsJson = appSpi.parseResponse(httpRequest.execute());
            }
            catch (IOException e) {
                // On a network failure, settings stay null and nothing is cached or published.
                Log.e("FirebaseCrashlytics", "Settings request failed.", (Throwable)e);
                settingsJson = null;
            }
            // Only a parsed response moves on to caching, saving the instance id and publishing.
            if (settingsJson != null) {
                SettingsData parsedSettingsData = ((ItemFactory)continuation.pending).parse(settingsJson);
                long expiresAtMillis = parsedSettingsData.expiresAtMillis;
                ItemFactory irttManager = (ItemFactory)continuation.cache;
                irttManager.getClass();
                Log.isLoggable("FirebaseCrashlytics", 2);
                try {
                    // The expiry is written into the JSON before caching, so the file records when
                    // the cached settings go stale.
                    settingsJson.put("expires_at", expiresAtMillis);
                    // Overwrites the cache file. A write failure is logged and does not stop
                    // publishing, since the settings are already in memory.
                    writer = new FileWriter((File)irttManager.file);
                    writer.write(settingsJson.toString());
                    writer.flush();
                }
                catch (Exception cacheError) {
                    Log.e("FirebaseCrashlytics", "Failed to cache settings", (Throwable)cacheError);
                }
                finally {
                    // Closes the writer whether or not the write failed; a null writer is passed
                    // when opening the file failed.
                    CloseUtils.closeOrLog(writer, "Failed to close settings writer.");
                }
                settingsJson.toString();
                Log.isLoggable("FirebaseCrashlytics", 3);
                String requestingFid = cacheKeyValue.instanceId;
                Context ctx = (Context)continuation.target;
                // Records which instance id these settings were fetched for.
                SharedPreferences.Editor editor = ctx.getSharedPreferences("com.google.firebase.crashlytics", 0).edit();
                editor.putString("existing_instance_identifier", requestingFid);
                editor.apply();
                ((AtomicReference)continuation.current).set(parsedSettingsData);
                ((TaskCompletionSource)((AtomicReference)continuation.completion).get()).trySetResult(parsedSettingsData);
            }
            // A completed null task lets the chain go on whether or not the fetch succeeded.
            return Tasks.forResult(null);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Sends the stored payload over the service binder as a one-way call, then completes the task
     * without waiting for the remote side.
     */
    @Override 
    public void accept(Object client, Object completion) {
        try {
            ServiceClient serviceClient = (LoggingClient)client;
            TaskCompletionSource taskCompletion = (TaskCompletionSource)completion;
            E_2 proxy = (LoggingServiceProxy)serviceClient.getService();
            Parcel _data = Parcel.obtain();
            // The interface token lets the remote side check that the call is meant for its
            // interface.
            _data.writeInterfaceToken(proxy.descriptor);
            int errorCode = ParcelSupport.flags;
            RequestPayload status = (RequestPayload)this.value;
            // Writes a presence marker first: 0 for a null payload, 1 followed by the payload's
            // parcel form.
            if (status == null) {
                _data.writeInt(0);
            }
            else {
                _data.writeInt(1);
                status.writeToParcel(_data, 0);
            }
            try {
                // Transaction code 1 with FLAG_ONEWAY returns without a reply parcel, which is why
                // the reply is null.
                proxy.remote.transact(1, _data, (Parcel)null, Binder.FLAG_ONEWAY);
            }
            finally {
                _data.recycle();
            }
            // Success here means the call was sent, not that the remote side handled it.
            taskCompletion.setResult(null);
        }
        catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Once a lifecycle owner arrives, puts the fragment's view inside its dialog, but only if the
     * fragment shows as a dialog.
     */
    @Override 
    public void onChanged(Object result) {
        DialogFragment fragment = (DialogFragment)this.value;
        // A null owner, or a fragment not shown as a dialog, leaves the view where it is.
        if ((LifecycleOwner)result != null && fragment.getShowsDialog()) {
            View view = fragment.requireView();
            // A view that already has a parent cannot become dialog content, so that case fails
            // fast.
            if (view.getParent() != null) {
                throw new IllegalStateException("DialogFragment can not be attached to a container view");
            }
            else if (fragment.getDialog() != null) {
                if (Log.isLoggable("FragmentManager", 3)) {
                    Objects.toString(fragment.getDialog());
                }
                fragment.getDialog().setContentView(view);
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The cast to the type variable is unchecked and erased, so any throwable is thrown as it
        // is.
        throw (T) t;
    }
}
