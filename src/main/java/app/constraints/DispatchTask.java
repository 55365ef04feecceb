/*
 * Runs one small task per instance, on whatever thread executes it, with kind choosing the branch.
 * Each branch casts target and payload to the types it expects, so a caller must pass a matching
 * pair or the cast throws ClassCastException. Branches cover notifying constraint listeners,
 * chaining worker futures, thread setup, scheduler and transport callbacks, and UI follow-ups such
 * as scrolling, focus, scan results and table loading. Kinds 4 and 5 delegate to the private
 * helpers, each of which holds the target's monitor while it stores values.
 */
package app.constraints;

import androidx.work.impl.utils.futures.SettableFuture;

import M0.r_2;

import P1.o_2;

import android.app.job.JobParameters;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.StrictMode;
import android.security.KeyChain;
import android.security.KeyChainException;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.profileinstaller.ProfileInstaller;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.eet.datacontract.response.Odpoved;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.table.TableView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.regex.Matcher;

import android.widget.TextView;

import app.stock.RowsAdapter;

import app.dialog.ItemListFragment;


import app.cardpayment.EntityFragment;

import androidx.work.impl.WorkerWrapper;

import app.form2.BarcodeScanView;
import app.loaders.LoaderRunnable;
import grid.PreloadedCursors;
import grid.SelectionListener;
import grid.TableRunnable;
import app.barcode.ScanResult;
import app.form.RecordFormFragment;
import app.printer.ReceiptPrintTask;
import app.maps.ViewFinder;
import app.dialog.BarcodeScannerFragment;
import app.settings.LocationFragment;
import app.settings.SettingsFragment;
import com.journeyapps.barcodescanner.BarcodeResult;

/**
 * Runnable that performs one of several small tasks, chosen by {@code kind},
 * on the given target and payload.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the branch of run: 0 to 27 have their own cases, and every other value takes the
     * default branch.
     */
    public final int kind;
    /**
     * Second object of the pair; for most kinds it is data handed to the target, but kind 0 puts
     * the controller here and kind 11 the task to run.
     */
    public final Object payload;
    /**
     * Object the branch acts on; for kind 0 it is the listener snapshot rather than an owner
     * object.
     */
    public final Object target;

    /**
     * Argument order is target, kind, payload, unlike the field order; ConstraintController passes
     * the listener list first and itself last.
     */
    public DispatchTask(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // The list is the copy taken in setState, so listeners added or removed afterwards
                // do not change this pass.
                final List listenersList = (List) this.target;
                final ConstraintController controller = (ConstraintController) this.payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listenersList, "$listenersList");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(controller, "this$0");
                for (final androidx.work.impl.constraints.ConstraintListener listener : (List<androidx.work.impl.constraints.ConstraintListener>) listenersList) {
                    // Reads controller.state when the task runs, not when it was posted, so if
                    // setState ran again in the meantime every listener in this snapshot gets the
                    // newer value.
                    listener.onConstraintChanged(controller.state);
                }
                return;
            case 1:
                WorkerState task = (WorkerState) this.target;
                SettableFuture future = (SettableFuture) this.payload;
                // When task.future is cancelled, the future is cancelled with interruption instead of
                // being completed from the worker's foreground info.
                if (!task.future.isCancelled()) {
                    // Otherwise the outer future completes with whatever result or failure the
                    // worker's foreground-info future produces.
                    future.setFuture(task.worker.getForegroundInfoAsync());
                } else {
                    future.cancel(true);
                }
                return;
            case 2:
                E2.f_2 dispatcher = (E2.f_2) this.target;
                dispatcher.getClass();
                E2.b_2 event = (E2.b_2) this.payload;
                // Unpacks the payload's two fields and passes them, in that order, to d on the
                // target.
                dispatcher.d(event.a, event.b);
                return;
            case 3:
                WorkerState worker = (WorkerState) this.target;
                com.google.common.util.concurrent.ListenableFuture innerFuture = (com.google.common.util.concurrent.ListenableFuture) this.payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(worker, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(innerFuture, "$innerFuture");
                // The check of constraintsUnmet and the use of future share worker.lock, so they cannot interleave with
                // other code holding that lock.
                synchronized (worker.lock) {
                    if (worker.constraintsUnmet) {
                        SettableFuture workerFuture = worker.future;
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(workerFuture, "future");
                        String logTag = WorkerState.TAG;
                        // When constraintsUnmet is set, the outer future gets Result.retry() rather than being tied
                        // to innerFuture.
                        workerFuture.set(androidx.work.ListenableWorker.Result.retry());
                        return;
                    }
                    // Constraints are met, so the worker's future completes with innerFuture's
                    // outcome once it finishes.
                    worker.future.setFuture(innerFuture);
                    return;
                }
            case 4:
                completeProvide();
                return;
            case 5:
                addResult();
                return;
            case 6:
                Q1.a_2 factory = (Q1.a_2) this.target;
                // Applies the target's c as this thread's priority and, when d is non-null,
                // installs it as the StrictMode thread policy.
                android.os.Process.setThreadPriority(factory.c);
                StrictMode.ThreadPolicy threadPolicy = factory.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                ((Runnable) this.payload).run();
                return;
            case 7:
                Callable callable = (Callable) this.target;
                H2.c_2 completion = (H2.c_2) this.payload;
                try {
                    // A returned value goes to i on the completion's o, while any Exception thrown
                    // by the callable goes to j instead.
                    Object value = callable.call();
                    ((Q1.i_2) completion.o).i(value);
                    return;
                } catch (Exception e) {
                    ((Q1.i_2) completion.o).j(e);
                    return;
                }
            case 8:
                JobInfoSchedulerService service = (JobInfoSchedulerService) this.target;
                JobParameters jobParameters = (JobParameters) this.payload;
                // Passing false tells JobScheduler the job is finished and need not be
                // rescheduled.
                service.jobFinished(jobParameters, false);
                return;
            case 9:
                b2.c_2 sender = (b2.c_2) this.target;
                sender.getClass();
                try {
                    Object transport = sender.h;
                    if (transport instanceof r_2) {
                        // When the transport has the expected type, a context at HIGHEST priority
                        // is derived from it and passed with the value 1; otherwise a warning is
                        // logged.
                        M0.i_2 transportContext = ((r_2) transport).a.b(J0.c_2.HIGHEST);
                        M0.s_2.a().d.a(transportContext, 1);
                    } else {
                        String tag = I1.b_2.u("ForcedSender");
                        // 5 is Log.WARN, so the warning is written only when that level is enabled
                        // for the tag.
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, "Expected instance of `TransportImpl`, got `" + transport + "`.");
                        }
                    }
                } catch (SQLException ignored) {
                }
                ((CountDownLatch) this.payload).countDown();
                return;
            case 10:
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) this.target;
                initializer.getClass();
                Context appContext = (Context) this.payload;
                Handler mainHandler;
                // API 28 and later get an asynchronous handler, whose messages are not held back
                // by synchronization barriers; older versions use a normal main-thread handler.
                if (Build.VERSION.SDK_INT >= 28) {
                    mainHandler = Handler.createAsync(Looper.getMainLooper());
                } else {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                // nextInt(1000) yields 0 to 999, so the profile write runs 5000 to 5999 ms later;
                // a jitter of 437, for example, gives 5437 ms.
                long jitter = new Random().nextInt(Math.max(1000, 1));
                mainHandler.postDelayed(() -> ProfileInstaller.writeProfile(appContext), jitter + 5000);
                return;
            case 11:
                Runnable runnable = (Runnable) this.payload;
                SerialTaskQueue executor = (SerialTaskQueue) this.target;
                executor.getClass();
                try {
                    runnable.run();
                    return;
                } finally {
                    // Runs even when the runnable throws, so executor.scheduleNext() follows every task.
                    executor.scheduleNext();
                }
            case 12:
                HomeActivity activity = (HomeActivity) this.target;
                activity.getClass();
                // Shows the payload as an error on the activity, then broadcasts
                // CANCEL_ERROR_NOTIFICATION; setPackage limits delivery to receivers in that one
                // package.
                ViewFinder.showError(activity, null, (String) this.payload);
                Intent intent = new Intent("CANCEL_ERROR_NOTIFICATION");
                intent.setPackage("cz.quamefen.heliosmobile");
                HeliosMobile.instance.sendBroadcast(intent);
                return;
            case 13:
                ((app.dialog.BaseDialogFragment) this.target).sendResult(this.payload);
                return;
            case 14:
                ((ItemListFragment) this.target).itemList.smoothScrollToPosition(((RowsAdapter) this.payload).getCount() - 1);
                return;
            case 15:
                BarcodeScannerFragment scanFragment = (BarcodeScannerFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanFragment, "this$0");
                BarcodeResult scanResult = (BarcodeResult) this.payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(scanResult, "$result");
                String text = scanResult.getText();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(text, "getText(...)");
                // Only line feeds are removed before the code is passed on, so a scan reading
                // "AB\nC" arrives as "ABC".
                scanFragment.onCodeScanned(text.replace("\n", ""));
                return;
            case 16:
                LocationFragment mapFragment = (LocationFragment) this.target;
                mapFragment.restoreArguments();
                // The location is forwarded only while no location has been received.
                if (mapFragment.location == null) {
                    mapFragment.onLocationChanged((Location) this.payload);
                    return;
                }
                return;
            case 17:
                // Sends a test EET request signed with the key and certificate chosen for the user
                UserEntity item = (UserEntity) this.payload;
                float[] fragmentValues = SettingsFragment.SPEED_FACTORS;
                androidx.fragment.app.Fragment keyFragment = (SettingsFragment) this.target;
                keyFragment.getClass();
                PrivateKey privateKey = null;
                X509Certificate certificate = null;
                try {
                    // The certificate alias from the user record selects both the key and the
                    // chain, and only the first certificate of the chain is used.
                    privateKey = KeyChain.getPrivateKey(keyFragment.getContext(), item.getEetCertAlias());
                    certificate = KeyChain.getCertificateChain(keyFragment.getContext(), item.getEetCertAlias())[0];
                } catch (KeyChainException | InterruptedException e) {
                    // A KeyChain failure is only printed, leaving the key or certificate null, and
                    // the matching builder field below then stays unset.
                    e.printStackTrace();
                }
                net.dorvevan.SignedPayloadBuilder teskBuilder = net.dorvevan.SignedReport.builder();
                String taxId = item.getEetDic();
                // Null values from the user record leave the builder's own values in place, while
                // the branch ID is always set, in its string form.
                if (taxId != null) {
                    teskBuilder.taxId = taxId;
                }
                teskBuilder.premisesId = String.valueOf(item.getEetBranchId());
                String registerId = item.getEetDeviceId();
                if (registerId != null) {
                    teskBuilder.registerId = registerId;
                }
                // Fixed test values follow: receipt number 1, amount 100.0 and regime 1.
                teskBuilder.receiptNumber = "1";
                // The local time is formatted without a zone and a fixed +02:00 suffix is
                // appended, giving for example a string ending in T10:15:00+02:00.
                String dateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()) + "+02:00";
                if (dateTime != null) {
                    Date date;
                    try {
                        // Pattern Z needs an offset without a colon, so the regex turns +02:00
                        // into +0200 before parsing; a ParseException becomes
                        // IllegalArgumentException.
                        date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").parse(dateTime.replaceFirst("\\+([0-9][0-9]):([0-9][0-9])$", "+$1$2"));
                    } catch (ParseException e) {
                        throw new IllegalArgumentException("bad date", e);
                    }
                    teskBuilder.saleDate = date;
                    StringBuilder sb = new StringBuilder("GMT");
                    // The suffix from the last plus sign gives the zone ID, here GMT+02:00.
                    String offset = dateTime.substring(dateTime.lastIndexOf("+"));
                    sb.append(offset);
                    teskBuilder.timeZone = TimeZone.getTimeZone(sb.toString());
                }
                teskBuilder.totalAmount = 100.0d;
                teskBuilder.regime = 1;
                if (privateKey != null) {
                    teskBuilder.privateKey = privateKey;
                }
                if (certificate != null) {
                    teskBuilder.certificate = certificate;
                }
                net.dorvevan.SignedReport teskData = teskBuilder.build();
                net.dorvevan.SignedReport.formatBkp(teskData.signatureDigest);
                byte[] bytes = teskData.signature;
                if (bytes != null) {
                    net.dorvevan.Base642.encodeToString(bytes);
                }
                // The request is built from the signed data and sent; the response is parsed as an
                // Odpoved envelope and its warnings are read, and any failure here is printed and
                // swallowed.
                String requestXml = teskData.generateRequest();
                try {
                    String responseXml = teskData.sendRequest(requestXml, new URL(app.settings.AppSettings.getEetServiceUrl("https://pg.eet.cz:443/eet/services/EETServiceSOAP/v3")));
                    Objects.toString(maps.MapUtils.getPersister().read(Odpoved.Envelope.class, responseXml).getOdpoved().getWarnings());
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 18:
                ((SettingsFragment) this.target).entityButton.setText((String) this.payload);
                return;
            case 19:
                RecordFormFragment receiptFragment = (RecordFormFragment) this.target;
                receiptFragment.getClass();
                // run() is called directly, so printing happens on the thread running this task,
                // for the current user, the fragment's form and the payload template.
                new ReceiptPrintTask(HeliosMobile.getCurrentUser(), receiptFragment.form, (ReceiptTemplateEntity) this.payload).run();
                return;
            case 20:
                EntityFragment listFragment = (EntityFragment) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(listFragment, "this$0");
                RecyclerView.LayoutManager layoutManager = listFragment.recyclerHolder.getRecyclerView().getLayoutManager();
                // Throws if the recycler view has no layout manager; otherwise the layout
                // manager's saved state is restored from the payload.
                kotlin.jvm.internal.Intrinsics.checkNotNull(layoutManager);
                layoutManager.onRestoreInstanceState((Parcelable) this.payload);
                return;
            case 21:
                WorkerWrapper wrapper = (WorkerWrapper) this.target;
                Future pendingFuture = (Future) this.payload;
                // Only a cancelled wrapper future has an effect: the pending future is then
                // cancelled with interruption, and otherwise it is left running.
                if (wrapper.getFuture().isCancelled()) {
                    pendingFuture.cancel(true);
                    return;
                }
                return;
            case 22:
                ((TextView) this.target).setTypeface((Typeface) this.payload);
                return;
            case 23:
                i4.n_2 tokenOwner = (i4.n_2) this.target;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(tokenOwner, "this$0");
                v0.j_2 token = (v0.j_2) this.payload;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "$token");
                ((D0.c_2) tokenOwner.c).W(token, 3);
                return;
            case 24:
                w2.v_2 prefsHolder = (w2.v_2) this.target;
                Context context = (Context) this.payload;
                // Preferences are opened lazily and once: later runs find a already set and do
                // nothing, while a null context leaves a null so that a later run can retry. Mode
                // 0 is MODE_PRIVATE.
                if (prefsHolder.a == null && context != null) {
                    prefsHolder.a = context.getSharedPreferences("FirebasePerfSharedPrefs", 0);
                }
                return;
            case 25:
                // Refocuses the form's field when it is not visible within the scroll view
                int[] formLocation = {0, 0};
                x4.d form = (x4.d) ((l.d) this.target).o;
                form.getLocationInWindow(formLocation);
                int[] scrollLocation = {0, 0};
                View view = (ScrollView) this.payload;
                view.getLocationInWindow(scrollLocation);
                // Both rects use fixed x values, so only their vertical extents in window
                // coordinates matter: the scroll view from its top down by its height, and the
                // field likewise.
                Rect rect = new Rect(0, scrollLocation[1], 40, view.getHeight() + scrollLocation[1]);
                Rect rect2 = new Rect(10, formLocation[1], 30, form.H.getHeight() + formLocation[1]);
                // When the scroll view is taller, the field is refocused only if it is not fully
                // inside; with the scroll view at 100 to 500, a field at 350 to 400 is left alone,
                // while one at 480 to 530 is refocused.
                if (rect.height() > rect2.height()) {
                    if (rect.contains(rect2)) {
                        return;
                    }
                    form.H.clearFocus();
                    form.H.requestFocus();
                    return;
                }
                // A field at least as tall as the scroll view is refocused only when its top lies
                // more than half the scroll height below the scroll top; with the scroll view at
                // 100 to 300 and the field top at 250, 150 > 100 triggers it.
                if (rect2.top - rect.top > rect.height() / 2) {
                    form.H.clearFocus();
                    form.H.requestFocus();
                    return;
                }
                return;
            case 26:
                BarcodeScanView documentsView = (BarcodeScanView) this.target;
                ScanResult documents = (ScanResult) this.payload;
                documentsView.startScan(documents);
                return;
            case 27:
                TableView tableView = (TableView) ((LoaderRunnable) this.target).table;
                TableView.applyPreloadedCursors(tableView, (PreloadedCursors) this.payload);
                // 8 is View.GONE, so the progress view is hidden once cursors are applied,
                // whatever happens below.
                tableView.tableBinding.progress.setVisibility(8);
                // Further updates run only while a model is set and the view is attached.
                if (tableView.model != null && tableView.attached) {
                    if (tableView.refreshRequested) {
                        // Clearing the request first means TableRunnable(tableView, 1) is posted
                        // once until it is requested again.
                        tableView.refreshRequested = false;
                        tableView.listView.post(new TableRunnable(tableView, 1));
                    }
                    tableView.updateSummaryText();
                    if (tableView.tableViewListener != null && tableView.model != null) {
                        // The selection follow-up is posted only when a listener exists.
                        tableView.post(new TableRunnable(tableView, 0));
                    }
                    return;
                }
                return;
            default:
                // Any kind other than 0 to 27 lands here, and the payload is the load failure of
                // the table owned by the target.
                TableView tableView2 = (TableView) ((LoaderRunnable) this.target).table;
                // The loadError flag lets only the first error be handled; later errors are ignored.
                if (!tableView2.loadError) {
                    tableView2.loadError = true;
                    SelectionListener loadListener = tableView2.tableViewListener;
                    if (loadListener != null && tableView2.model != null) {
                        // The listener is told of a selection change before the error is shown.
                        loadListener.onSelectionChanged();
                    }
                    Exception error = (Exception) this.payload;
                    String message = error.getMessage();
                    if (message != null) {
                        Matcher matcher = TableView.noSuchColumnPattern.matcher(message);
                        // A message matching TableView.noSuchColumnPattern shows its second group through a resource
                        // string; otherwise the generic error dialog is used.
                        if (matcher.find()) {
                            ViewFinder.showMessage(tableView2.getContext(), null, 2131755373, new String[]{matcher.group(2)});
                            return;
                        }
                    }
                    // Messages that are null or don't match go to the generic error dialog with
                    // the exception itself.
                    ViewFinder.showError(tableView2.getContext(), error);
                    return;
                }
                return;
        }
    }

    /**
     * Throws unless the provider's b still equals o_2.d. Under the provider's monitor it takes and
     * clears a and stores the data in b, then calls c on the taken handler after the lock is
     * released.
     */
    private final void completeProvide() {
        o_2 provider = (o_2) this.target;
        n2.b_2 data = (n2.b_2) this.payload;
        if (provider.b != o_2.d) {
            throw new IllegalStateException("provide() can be called only once.");
        }
        n2.a_2 handler;
        synchronized (provider) {
            handler = provider.a;
            provider.a = null;
            provider.b = data;
        }
        handler.c(data);
    }

    /**
     * Under the holder's monitor, the data object itself is added to a while b is null; once b is
     * set, data.get() is added to b instead.
     */
    private final void addResult() {
        P1.n_2 holder = (P1.n_2) this.target;
        n2.b_2 data = (n2.b_2) this.payload;
        Object value = data;
        synchronized (holder) {
            Set set;
            if (holder.b == null) {
                set = holder.a;
            } else {
                set = holder.b;
                value = data.get();
            }
            set.add(value);
        }
    }
}
