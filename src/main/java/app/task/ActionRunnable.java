/*
 * Packs one of several deferred actions into a single Runnable. The constructor stores an integer
 * kind and three untyped slots, and run() casts the slots to the types that kind expects. The
 * kinds cover a SessionManager call, logging protobuf client events, logging a personalization
 * choice, chaining an asynchronous task and finishing a queued load. They also cover loading an
 * emoji font, linking a receipt record to a surcharge document, sending a receipt and finishing a
 * sync task. Each caller must pair a kind with matching slot types; a mismatch throws
 * ClassCastException only when run executes.
 */
package app.task;

import app.data.BundleUtils;
import app.data.ConfigKey;
import app.experiment.StatementHolder;

import app.receipt.proto.ClientEvent;
import app.receipt.proto.EventBuilder;
import app.receipt.proto.ExperimentAssignment;
import app.receipt.proto.ProtoEvent;
import app.receipt.proto.ProtoMessage;
import app.receipt.proto.ProtoValue;

import app.folder2.LoadKey;
import app.folder2.LoadQueue;

import app.datastore.DataRecord;
import app.datastore.RecordEntity;
import app.datastore.RecordRow;

import app.invoice.SurchargeDocument;

import app.eet.receipt.AbstractReceiptSender;
import app.eet.receipt.ReceiptRecord;

import app.form.FormRunnable;
import app.form.RecordFormFragment;

import app.maps.ViewFinder;

import app.dispatch.DispatchRunnable;

import app.experiment.ExperimentContext;

import app.config.ChoiceConfig;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.callback.CallbackAdapter;

import app.transport.ProtoLogger;

import app.analytics.AnalyticsLogger;
import app.analytics.AnalyticsEventLogger;

import app.provider.Loader;

import app.async.CrashHandler;
import app.async.TaskResult;

import app.settings.AppSettings;

import app.eet.EetSender;

import app.logging.Logger2;

import app.sync.SyncManager;
import app.sync.SyncListener;
import app.work.SyncTask;

import app.future.BooleanFuture;

import app.errors.ErrorMessages;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.k_2;
import androidx.emoji2.text.l_2;

import com.google.firebase.perf.session.SessionManager;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(): values 0 through 9 have their own cases, and any other value
     * runs the sync-finishing branch.
     */
    public final int kind;
    /**
     * The meaning of target, argument and extra depends on kind; for kinds 1 to 3, for example,
     * target is the ProtoLogger and extra the message passed to log.
     */
    public final Object target;
    public final Object argument;
    public final Object extra;

    /**
     * kind comes last in the parameter list but is the field that decides how the other three are
     * read.
     */
    public ActionRunnable(Object target, Object argument, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    /**
     * Kind 4, where target is an ExperimentContext, argument the config key and extra the
     * ChoiceConfig. Logs two analytics events for the key's choice. Returns with nothing logged
     * when there is no logger, metadata or values is empty, the key has no metadata entry, or its
     * choiceId is empty.
     */
    private final void logPersonalization() {
        ExperimentContext experimentContext = (ExperimentContext) this.target;
        String key = (String) this.argument;
        ChoiceConfig choiceConfig = (ChoiceConfig) this.extra;
        StatementHolder statementHolder = experimentContext.holder;
        AnalyticsEventLogger analyticsEventLogger = (AnalyticsEventLogger) ((Loader) statementHolder.loggerProvider).get();
        if (analyticsEventLogger == null) {
            return;
        }
        JSONObject metadata = choiceConfig.metadata;
        if (metadata.length() >= 1) {
            JSONObject values = choiceConfig.values;
            if (values.length() >= 1) {
                JSONObject choice = metadata.optJSONObject(key);
                if (choice == null) {
                    return;
                }
                String choiceId = choice.optString("choiceId");
                if (choiceId.isEmpty()) {
                    return;
                }
                // Each choice is logged only once per key.
                synchronized (((Map) statementHolder.loggedChoices)) {
                    // Checking and storing under the map's lock makes the duplicate test atomic,
                    // so concurrent runs with the same key and choiceId log once. A different
                    // choiceId for the key replaces the stored one and is logged.
                    if (choiceId.equals(((Map) statementHolder.loggedChoices).get(key))) {
                        return;
                    }
                    ((Map) statementHolder.loggedChoices).put(key, choiceId);
                }
                Bundle bundle = new Bundle();
                bundle.putString("arm_key", key);
                bundle.putString("arm_value", values.optString(key));
                bundle.putString("personalization_id", choice.optString("personalizationId"));
                // armIndex defaults to -1 when the choice has none.
                bundle.putInt("arm_index", choice.optInt("armIndex", -1));
                bundle.putString("group", choice.optString("group"));
                AnalyticsLogger analyticsLogger = (AnalyticsLogger) analyticsEventLogger;
                analyticsLogger.logEvent("fp", "personalization_assignment", bundle);
                // A second event carries only the choiceId.
                Bundle bundle2 = new Bundle();
                bundle2.putString("_fpid", choiceId);
                analyticsLogger.logEvent("fp", "_fpc", bundle2);
            }
        }
    }

    /**
     * Kind 7, where argument is the loader callback and extra the executor. Builds a font-request
     * config from target's field, sets the executor on it and starts loading with a k_2 wrapping
     * the callback and executor. Any throwable, including a missing font provider, goes to
     * onFailed, and the executor is shut down.
     */
    private final void loadEmojiFont() {
        l_2 emojiInitTask = (l_2) this.target;
        EmojiCompat.MetadataRepoLoaderCallback bundleUtils = (EmojiCompat.MetadataRepoLoaderCallback) this.argument;
        ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.extra;
        emojiInitTask.getClass();
        try {
            FontRequestEmojiCompatConfig config = ViewFinder.createEmojiCompatConfig(emojiInitTask.a);
            // Throwing inside the try sends a missing config down the same failure path as any
            // other error.
            if (config == null) {
                throw new RuntimeException("EmojiCompat font provider not available on this device.");
            }
            EmojiCompat.MetadataRepoLoader emojiFontSource = l_2.loaderOf(config);
            FontRequestEmojiCompatConfig emojiFontLoader = config;
            synchronized (emojiFontLoader) {
                emojiFontLoader.setLoadingExecutor(threadPoolExecutor);
            }
            emojiFontSource.load(new k_2(bundleUtils, threadPoolExecutor));
        } catch (Throwable error) {
            bundleUtils.onFailed(error);
            // After a failure the executor is shut down, so it accepts no further tasks.
            threadPoolExecutor.shutdown();
        }
    }

    @Override
    public final void run() {
        // The kind chosen at construction selects the deferred action.
        switch (this.kind) {
            case 0:
                SessionManager.c((SessionManager) this.target, (Context) this.argument, (SessionConfig) this.extra);
                return;
            case 1:
                ProtoLogger protoLogger = (ProtoLogger) this.target;
                ProtoEvent protoEvent = (ProtoEvent) this.argument;
                protoLogger.getClass();
                // Kinds 1 to 3 differ only in which ClientEvent field receives the argument: an
                // event, an experiment assignment or a value. ensureMutable is called before the
                // builder's instance is written, then the logger logs the builder with extra.
                EventBuilder builder = ClientEvent.newBuilder();
                builder.ensureMutable();
                ClientEvent.setEvent((ClientEvent) builder.instance, protoEvent);
                protoLogger.log(builder, (ProtoMessage) this.extra);
                return;
            case 2:
                ProtoLogger protoLogger2 = (ProtoLogger) this.target;
                ExperimentAssignment experimentAssignment = (ExperimentAssignment) this.argument;
                protoLogger2.getClass();
                EventBuilder builder2 = ClientEvent.newBuilder();
                builder2.ensureMutable();
                ClientEvent.setAssignment((ClientEvent) builder2.instance, experimentAssignment);
                protoLogger2.log(builder2, (ProtoMessage) this.extra);
                return;
            case 3:
                ProtoLogger protoLogger3 = (ProtoLogger) this.target;
                ProtoValue protoValue = (ProtoValue) this.argument;
                protoLogger3.getClass();
                EventBuilder builder3 = ClientEvent.newBuilder();
                builder3.ensureMutable();
                ClientEvent.setValue((ClientEvent) builder3.instance, protoValue);
                protoLogger3.log(builder3, (ProtoMessage) this.extra);
                return;
            case 4:
                logPersonalization();
                return;
            case 5:
                // Kind 5 chains a task: the TaskResult returned by call() gets a listener that
                // runs on the executor and wraps the handler. If call() throws, the exception is
                // set on the handler's task instead.
                Callable callable = (Callable) this.target;
                Executor executor = (Executor) this.argument;
                CrashHandler crashHandler = (CrashHandler) this.extra;
                try {
                    ((TaskResult) callable.call()).addListener(executor, new CallbackAdapter(2, crashHandler));
                    return;
                } catch (Exception e) {
                    crashHandler.task.setException(e);
                    return;
                }
            case 6:
                LoadKey loadKey = (LoadKey) this.argument;
                DataRecord dataRecord = (DataRecord) this.extra;
                DispatchRunnable dispatchRunnable = (DispatchRunnable) this.target;
                dispatchRunnable.getClass();
                // Kind 6 finishes the load on the dispatcher's queue. On an exception with a
                // current user, it records the exception to Crashlytics and broadcasts a
                // description to that user. With no current user, the exception is dropped.
                try {
                    LoadQueue.finishLoad((LoadQueue) dispatchRunnable.target, loadKey, dataRecord);
                    return;
                } catch (Exception e) {
                    UserEntity currentUser = HeliosMobile.getCurrentUser();
                    if (currentUser != null) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        currentUser.sendErrorBroadcast(ErrorMessages.describe(e));
                        return;
                    }
                    return;
                }
            case 7:
                loadEmojiFont();
                return;
            case 8:
                SurchargeDocument surchargeDocument = (SurchargeDocument) this.target;
                RecordRow header = surchargeDocument.getHeader();
                RecordEntity recordEntity = (ReceiptRecord) this.argument;
                // A record links its id under "doklad_eet" and, when given, the amount. No record
                // clears both fields. The document is saved and refreshed in either case.
                if (recordEntity != null) {
                    header.setAttribute(recordEntity.buildRecordId(), "doklad_eet");
                    // extra may be null, which links the record but leaves the stored amount
                    // unchanged.
                    Double amount = (Double) this.extra;
                    if (amount != null) {
                        surchargeDocument.getHeader().setDoubleValue("vybrane_doplatky", amount);
                    }
                } else {
                    header.setAttribute(null, "doklad_eet");
                    surchargeDocument.getHeader().setDoubleValue("vybrane_doplatky", null);
                }
                surchargeDocument.sync();
                surchargeDocument.refresh();
                return;
            case 9:
                RecordFormFragment recordFormFragment = (RecordFormFragment) this.target;
                recordFormFragment.getClass();
                // Kind 9 calls send() for the current user first, then posts a FormRunnable to the
                // fragment's view; if the fragment has no view, nothing is posted.
                new EetSender(HeliosMobile.getCurrentUser(), (AbstractReceiptSender) this.argument, (ReceiptTemplateEntity) this.extra).send();
                View view = recordFormFragment.getView();
                if (view != null) {
                    view.post(new FormRunnable(recordFormFragment, 0));
                    return;
                }
                return;
            default:
                // Default branch: target is the SyncManager, argument a future of the task's
                // outcome, extra the SyncTask.
                SyncManager syncManager = (SyncManager) this.target;
                Future future = (BooleanFuture) this.argument;
                SyncTask syncTask = (SyncTask) this.extra;
                syncManager.getClass();
                // success starts true and both exceptions are swallowed, so an interrupted or
                // failed future reports success to listeners.
                boolean success = true;
                try {
                    success = ((Boolean) future.get()).booleanValue();
                } catch (InterruptedException ignored) {
                } catch (ExecutionException ignored) {
                }
                synchronized (syncManager.lock) {
                    ConfigKey key = ConfigKey.keyOf(syncTask.spec);
                    String id = key.id;
                    // Removes the entry only if it still maps to this task, so a newer task
                    // registered under the same id stays.
                    if (syncManager.getTask(id) == syncTask) {
                        syncManager.removeTask(id);
                    }
                    Logger2.get().getClass();
                    // Every listener is told the key and outcome while the manager's lock is held.
                    Iterator it = ((ArrayList) syncManager.listeners).iterator();
                    while (it.hasNext()) {
                        ((SyncListener) it.next()).onFinished(key, success);
                    }
                }
                return;
        }
    }
}
