/*
 * Runnable that carries a numeric kind and one target object; on run it casts the target to the
 * type that kind expects and performs one small action on it. The kinds cover showing the
 * plain-text receipt dialog, delegating WorkManager constraint-tracking work, cancelling jobs,
 * closing connections, lifecycle and UI callbacks, and loading emoji font metadata. Instances are
 * handed to handlers, executors or future listeners; case 1 itself creates a kind 2 runner. The
 * kind must match the target's type or run throws ClassCastException.
 */
package app.printer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.graphics.TypefaceCompat;
import androidx.emoji2.text.MetadataRepo;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.cardpayment.CardPaymentStornoFragment;
import app.form.RecordFormFragment;
import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import app.constraints.DispatchTask;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.ExecutorsKt;
import kotlinx.coroutines.CoroutineDispatcher;
import app.constraints.WorkerState;
import androidx.emoji2.text.EmojiCompat;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import app.datastore.RecordRow;
import app.datastore.RelationNode;
import app.datastore.RowVisitor;
import app.dialog.BarcodeScannerFragment;
import app.dialog.GpsFragment;
import app.dialog.MultiModeDialog;
import androidx.core.provider.FontsContractCompat;
import app.dispatch2.ActionDispatcher;
import app.editor.EditorHolder;
import app.execution.TaskQueue;
import com.google.common.util.concurrent.MoreExecutors;
import androidx.core.graphics.TypefaceCompatUtil;
import app.form2.BarcodeScanView;
import app.form2.BaseFormEditor;
import app.form2.EditorFieldBase;
import app.form2.LinkTextEditor;
import app.form2.LocationFieldView;
import app.form2.LookupEditor;
import app.form2.SoftInputReceiver;
import kotlin.jvm.functions.Function0;
import app.invoice.CashDocument;
import app.invoice.TerminalPaymentRecord;
import app.invoice.TerminalState;
import app.listeners.ListenerHolder;
import app.loaders.LoaderRunnable;
import app.monitoring.ConstraintMonitor;
import app.net.ConnectionHolder;
import androidx.work.impl.WorkManagerImpl;
import app.settings.LocationFragment;
import app.maps.ViewFinder;
import androidx.work.Logger;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.Spinner;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public final class TaskRunner implements Runnable {
  /**
   * Selects the branch in run; 10 runs loadMetadata, and any value without a case, negatives
   * included, falls to the table-progress branch.
   */
  public final int kind;
  /**
   * Cast in run to the type the kind expects, without any prior check.
   */
  public final Object target;

  public TaskRunner(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  // Loads the emoji font and its metadata, then notifies the loader's callback.
  private final void loadMetadata() {
    // The callback is checked under loader.lock first; if it is already null, nothing is fetched
    // and cleanUp is not called.
    FontMetadataLoader loader = (FontMetadataLoader) this.target;
    synchronized (loader.lock) {
      if (loader.callback == null) {
        return;
      }
    }
    try {
      FontsContractCompat.FontInfo fontInfo = loader.retrieveFontInfo();
      int statusCode = fontInfo.getResultCode();
      if (statusCode == 2) {
        synchronized (loader.lock) {
        }
      }
      // Any result code other than 0 becomes an exception, which the outer catch reports through
      // onFailed.
      if (statusCode != 0) {
        throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
      }
      MetadataRepo metadata;
      try {
        int traceLevel = Build.VERSION.SDK_INT;
        // Two trace sections nest here. On failure the inner catch ends the inner section and the
        // outer catch ends the outer one before rethrowing; on success the two endSection calls
        // below end them.
        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
        Context fontContext = loader.context;
        FontsContractCompat.FontInfo[] fonts = {fontInfo};
        Typeface typeface = TypefaceCompat.createFromFontInfo(fontContext, null, fonts, 0);
        ByteBuffer buffer = TypefaceCompatUtil.mmap(loader.context, null, fontInfo.getUri());
        // MetadataRepo.create needs both the typeface and the mapped font buffer, so either being
        // null fails the load.
        if (buffer == null || typeface == null) {
          throw new RuntimeException("Unable to open file.");
        }
        try {
          Trace.beginSection("EmojiCompat.MetadataRepo.create");
          metadata = MetadataRepo.create(typeface, buffer);
        } catch (Throwable th) {
          int innerTraceLevel = Build.VERSION.SDK_INT;
          Trace.endSection();
          throw th;
        }
        Trace.endSection();
      } catch (Throwable th) {
        int traceLevel = Build.VERSION.SDK_INT;
        Trace.endSection();
        throw th;
      }
      Trace.endSection();
      // The callback is read again under the lock rather than reused from the first check, and a
      // null callback gets no result.
      synchronized (loader.lock) {
        EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
        if (callback != null) {
          callback.onLoaded(metadata);
        }
      }
      // cleanUp runs on both the success and the failure path once the fetch has started.
      loader.cleanUp();
    } catch (Throwable th) {
      synchronized (loader.lock) {
        EmojiCompat.MetadataRepoLoaderCallback callback = loader.callback;
        if (callback != null) {
          callback.onFailed(th);
        }
      }
      loader.cleanUp();
    }
  }

  /**
   * Each case returns right after its action, so exactly one branch runs per call.
   */
  @Override
  public final void run() {
    String workerClassName = null;
    switch (this.kind) {
      case 0:
        // Kind 0 is posted by ReceiptTextPrinter.onCancel on the main looper; when logoutNotifier
        // is null the text is not shown.
        ReceiptTextPrinter receiptTextPrinter = (ReceiptTextPrinter) this.target;
        Context context = HeliosMobile.logoutNotifier;
        if (context != null) {
          new MultiModeDialog(context, context.getString(R.string.msg_receipt_fallback_sent_title), receiptTextPrinter.output.toString()).showFragment(0, 0);
        }
        return;
      case 1:
        ConstraintTrackingState constraintTrackingWorker = (ConstraintTrackingState) this.target;
        // Kind 1 delegates constraint-tracking work; nothing is done if the outer future is
        // already cancelled.
        if (!constraintTrackingWorker.state.future.isCancelled()) {
          // The worker class to delegate to comes from the input data; a missing, non-string or
          // empty value ends with failure.
          Object argument = constraintTrackingWorker.parameters.getInputData().getKeyValueMap().get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
          if (argument instanceof String) {
            workerClassName = (String) argument;
          }
          Logger logger = Logger.get();
          SettableFuture future;
          ListenableWorker.Result failure;
          if (workerClassName != null && workerClassName.length() != 0) {
            // A null delegate from the factory also ends with failure.
            if ((constraintTrackingWorker.delegate = constraintTrackingWorker.worker.getWorkerFactory().createWorkerWithDefaultFallback(constraintTrackingWorker.worker.getApplicationContext(), workerClassName, constraintTrackingWorker.parameters)) == null) {
              String noDelegateTag = WorkerState.TAG;
              future = constraintTrackingWorker.state.future;
              failure = ListenableWorker.Result.failure();
            } else {
              WorkManagerImpl workRuntime = WorkManagerImpl.getInstance(constraintTrackingWorker.worker.getApplicationContext());
              WorkSpecDao workSpecDao = workRuntime.getWorkDatabase().workSpecDao();
              String workId = constraintTrackingWorker.parameters.getId().toString();
              // Work whose spec is not found in the database ends with failure.
              WorkSpec workSpec = workSpecDao.getWorkSpec(workId);
              if (workSpec != null) {
                ActionDispatcher actionDispatcher = new ActionDispatcher(workRuntime.getApplicationContext(), workRuntime.getWorkTaskExecutor());
                CoroutineDispatcher dispatcher = ExecutorsKt.from(workRuntime.getWorkTaskExecutor().getBackgroundExecutor());
                Job job = ConstraintMonitor.listen(actionDispatcher, workSpec, dispatcher, constraintTrackingWorker.worker);
                // However the outer future completes, a kind 2 runner then cancels the monitoring
                // job on the completing thread.
                constraintTrackingWorker.state.future.addListener(new TaskRunner(2, job), MoreExecutors.directExecutor());
                // If filterPending accepts the spec, the delegate is started and DispatchTask kind
                // 3 handles its result on the background executor; otherwise the work is set to
                // retry.
                if (actionDispatcher.filterPending(workSpec)) {
                  String startTag = WorkerState.TAG;
                  try {
                    ListenableWorker workerDelegate = constraintTrackingWorker.delegate;
                    ListenableFuture startWork = workerDelegate.startWork();
                    startWork.addListener(new DispatchTask(constraintTrackingWorker.state, 3, startWork), constraintTrackingWorker.parameters.getBackgroundExecutor());
                    return;
                  } catch (Throwable th) {
                    String errorTag = WorkerState.TAG;
                    // If starting the delegate throws, the result is chosen under the state lock:
                    // retry when constraintsUnmet is set, failure otherwise.
                    synchronized (constraintTrackingWorker.state.lock) {
                      if (constraintTrackingWorker.state.constraintsUnmet) {
                        constraintTrackingWorker.state.future.set(ListenableWorker.Result.retry());
                      } else {
                        constraintTrackingWorker.state.future.set(ListenableWorker.Result.failure());
                      }
                      return;
                    }
                  }
                }
                String unmetTag = WorkerState.TAG;
                constraintTrackingWorker.state.future.set(ListenableWorker.Result.retry());
                return;
              }
              future = constraintTrackingWorker.state.future;
              String missingSpecTag = WorkerState.TAG;
              failure = ListenableWorker.Result.failure();
            }
          } else {
            logger.error(WorkerState.TAG, "No worker to delegate to.");
            future = constraintTrackingWorker.state.future;
            failure = ListenableWorker.Result.failure();
          }
          // The three failure paths all end here by completing the outer future.
          future.set(failure);
        }
        return;
      case 2:
        Job cancellableJob = (Job) this.target;
        // Kind 2 is the listener case 1 adds, stopping the monitoring job.
        cancellableJob.cancel(null);
        return;
      case 3:
        ConnectionHolder connectionHolder = (ConnectionHolder) this.target;
        // The connection is disconnected first, then its streams are closed. Close errors are
        // ignored, and the error stream is closed only when present.
        connectionHolder.connection.disconnect();
        try {
          connectionHolder.connection.getInputStream().close();
          if (connectionHolder.connection.getErrorStream() != null) {
            connectionHolder.connection.getErrorStream().close();
          }
        } catch (IOException | IllegalStateException ignored) {
        }
        return;
      case 4:
        ((Function0) this.target).invoke();
        return;
      case 5:
        // Kind 5 hands an EditorHolder of kind 9, wrapping the same holder, to the holder's
        // executor, which must be a TaskQueue.
        ListenerHolder listenerHolder = (ListenerHolder) this.target;
        ((TaskQueue) listenerHolder.executor).execute(new EditorHolder(9, listenerHolder));
        return;
      case 6:
        RelationNode relationNode = (RelationNode) this.target;
        // Each deleted-link visitor receives the listener's current row and the entity id; an
        // empty list does nothing.
        for (RowVisitor rowVisitor : relationNode.deletedLinks) {
          rowVisitor.visit((RecordRow) relationNode.listener.get(), relationNode.entityId);
        }
        return;
      case 7:
        ((Activity) this.target).invalidateOptionsMenu();
        return;
      case 8:
        // The pending runnable runs at most once because it is cleared after running, and a null
        // one is skipped; if it throws, it stays set.
        DeferredRunnable activityHost = (DeferredRunnable) this.target;
        Runnable runnable = activityHost.runnable;
        if (runnable != null) {
          runnable.run();
          activityHost.runnable = null;
        }
        return;
      case 9:
        ((android.app.Dialog) this.target).onBackPressed();
        return;
      case 10:
        loadMetadata();
        return;
      case 11:
        ProcessLifecycleState processOwner = (ProcessLifecycleState) this.target;
        // Pause is sent only when no activity is resumed. Stop also needs no started activity and
        // a pause already sent, so this path never sends ON_STOP before ON_PAUSE.
        int resumedCount = processOwner.resumedCounter;
        LifecycleRegistry registry = processOwner.registry;
        if (resumedCount == 0) {
          processOwner.pauseSent = true;
          registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
        if (processOwner.startedCounter == 0 && processOwner.pauseSent) {
          registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
          processOwner.stopSent = true;
        }
        return;
      case 12:
        CashDocument cashDocument = (CashDocument) this.target;
        // Setting null clears the vybrana_hotovost header value before the document is refreshed.
        cashDocument.getHeader().setDoubleValue("vybrana_hotovost", null);
        cashDocument.refresh();
        return;
      case 13:
        String[] deleteArgs = new String[0];
        Fragment fragment = (Fragment) this.target;
        // Confirmation dialog with the delete-receipts message and delete button, routed to the
        // fragment's own id with code 4 and no format arguments.
        ViewFinder.showDialog(fragment, fragment.getId(), 4, 0, false, true, R.string.msg_delete_receipts, R.string.b_delete, deleteArgs);
        return;
      case 14:
        Spinner.performDefaultClick((Spinner) this.target);
        return;
      case 15:
        GpsFragment gpsFragment = (GpsFragment) this.target;
        FragmentManager fragmentManager = gpsFragment.getChildFragmentManager();
        // commitAllowingStateLoss lets the map fragment swap happen even after state has been
        // saved, where commit would throw.
        fragmentManager.beginTransaction().replace(R.id.map, gpsFragment.locator, null).commitAllowingStateLoss();
        return;
      case 16:
        int minCount = BarcodeScannerFragment.MIN_COUNT;
        ((BarcodeScannerFragment) this.target).requestCameraPermission(false);
        return;
      case 17:
        LatLng latLng = LocationFragment.DEFAULT_POSITION;
        ((LocationFragment) this.target).requestLocationPermission(false);
        return;
      case 18:
        Activity activity = (Activity) this.target;
        if (!activity.isFinishing()) {
          // A finishing activity is not recreated.
          ActivityCompat.recreate(activity);
        }
        return;
      case 19:
        CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
        // Kind 19 propagates cancellation: when the worker's future was cancelled, its coroutine
        // job is cancelled too; otherwise nothing happens.
        if (coroutineWorker.getFuture$work_runtime_ktx_release().isCancelled()) {
          coroutineWorker.getJob$work_runtime_ktx_release().cancel(null);
        }
        return;
      case 20:
        ((RecordFormFragment) this.target).selectTab(-2);
        return;
      case 21:
        CardPaymentStornoFragment cardPaymentStornoFragment = (CardPaymentStornoFragment) this.target;
        // Storno is offered only for a loaded payment with a non-empty local id and terminal state
        // Ok. Any other loaded payment gets an invalid-state alert, and a null payment gets
        // nothing.
        TerminalPaymentRecord terminalPaymentRecord = (TerminalPaymentRecord) cardPaymentStornoFragment.getFormOrLoad(0);
        if (terminalPaymentRecord != null) {
          String localId = terminalPaymentRecord.getHeader().getString("lcs_uda_platby_kartou_gp_tom_local_id");
          if (localId != null && localId.length() != 0 && terminalPaymentRecord.getTerminalState() == TerminalState.Ok) {
            // The dialog goes to the parent fragment when there is one, else to this fragment,
            // with code 101.
            Fragment dialogParent = cardPaymentStornoFragment.getParentFragment();
            if (dialogParent == null) {
              dialogParent = cardPaymentStornoFragment;
            }
            String[] stornoArgs = new String[0];
            ViewFinder.showDialog(dialogParent, dialogParent.getId(), 101, 0, true, true, R.string.storno_card_payment_title, R.string.storno_card_payment_message, stornoArgs);
          } else {
            ViewFinder.showAlert(cardPaymentStornoFragment.requireContext(), R.string.title_invalid_state, R.string.msg_invalid_terminal_state);
          }
        }
        return;
      case 22:
        return;
      case 23:
        ((BaseFormEditor) this.target).refresh();
        return;
      case 24:
        EditorFieldBase editorFieldBase = (EditorFieldBase) this.target;
        // Shows the keyboard for the editor view with flag 1, SHOW_IMPLICIT, and SoftInputReceiver
        // receives the result.
        InputMethodManager inputMethodManager = (InputMethodManager) editorFieldBase.getContext().getSystemService("input_method");
        View editorView = editorFieldBase.getEditorView();
        Handler handler = editorFieldBase.getHandler();
        inputMethodManager.showSoftInput(editorView, 1, new SoftInputReceiver(editorFieldBase, handler, inputMethodManager));
        return;
      case 25:
        ((LookupEditor) this.target).refreshDisplay();
        return;
      case 26:
        ((LocationFieldView) this.target).refreshContent();
        return;
      case 27:
        ((BarcodeScanView) this.target).showEditorDialog();
        return;
      case 28:
        ((LinkTextEditor) this.target).showLinkMenu();
        return;
      // Any other kind treats the target as a LoaderRunnable and shows its table's progress view;
      // 0 is View.VISIBLE.
      default:
        ((TableView) ((LoaderRunnable) this.target).table).tableBinding.progress.setVisibility(0);
        return;
    }
  }
}
