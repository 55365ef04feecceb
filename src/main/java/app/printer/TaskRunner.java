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

import androidx.emoji2.text.q_2;
import androidx.fragment.app.M_2;
import androidx.fragment.app.s_2;
import androidx.lifecycle.F_2;
import androidx.lifecycle.u_2;
import androidx.work.CoroutineWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import app.cardpayment.CardPaymentStornoFragment;
import app.cardpayment.InventoryFragment;
import app.concurrent.CancelledMarker;
import app.concurrent.SettableWorkFuture;
import app.concurrent.WorkFuture;
import app.constraints.DispatchTask;
import app.coroutines.CancellableJob;
import app.coroutines.JobHandle;
import app.coroutines.TaskDispatcher;
import app.data.ActionBarHelper;
import app.data.BundleUtils;
import app.data.WorkSpec;
import app.data.WorkSpecDao;
import app.datastore.RecordRow;
import app.datastore.RelationNode;
import app.datastore.RowVisitor;
import app.dialog.BarcodeScannerFragment;
import app.dialog.GpsFragment;
import app.dialog.MultiModeDialog;
import app.dispatch.FetchResult;
import app.dispatch2.ActionDispatcher;
import app.editing.EditorHolder;
import app.execution.TaskQueue;
import app.executors.InlineExecutor;
import app.files.ErrorMessages;
import app.form2.BarcodeScanView;
import app.form2.BaseFormEditor;
import app.form2.EditorFieldBase;
import app.form2.LinkTextEditor;
import app.form2.LocationFieldView;
import app.form2.LookupEditor;
import app.form2.SoftInputReceiver;
import app.functions.Action;
import app.invoice.CashDocument;
import app.invoice.TerminalPaymentRecord;
import app.invoice.TerminalState;
import app.listeners.ListenerHolder;
import app.loaders.LoaderRunnable;
import app.monitoring.ConstraintMonitor;
import app.net.ConnectionHolder;
import app.parsing.DateCalculator;
import app.posting.PostedTask;
import app.recreate.RecreateCallbacks;
import app.recreate.RecreateHelper;
import app.runtime.WorkRuntime;
import app.settings.LocationFragment;
import app.tracing.TraceSupport;
import app.tracking.TrackingLog;
import app.typeface.TypefaceLoader;
import app.maps.ViewFinder;
import app.work.FailureResult;
import app.work.Logger2;
import app.work.RetryResult;
import app.work.WorkerCreator;
import app.work.WorkerDelegate;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.Spinner;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

/**
 * Runs one of many small jobs on a single Runnable type. kind selects the job, and target is cast
 * to the type that job expects, so a mismatched pair fails with ClassCastException.
 */
public final class TaskRunner implements Runnable {
  public final int kind;
  public final Object target;

  public TaskRunner(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  // Loads the emoji font and its metadata, then notifies the loader's callback.
  private final void loadMetadata() {
    q_2 loader = (q_2) this.target;
    // With no callback registered there is no one to notify, so nothing is loaded.
    synchronized (loader.d) {
      if (loader.h == null) {
        return;
      }
    }
    try {
      FetchResult fontInfo = loader.d();
      int statusCode = fontInfo.statusCode;
      if (statusCode == 2) {
        synchronized (loader.d) {
        }
      }
      // A non-zero status is thrown here and reaches onError through the outer catch.
      if (statusCode != 0) {
        throw new RuntimeException("fetchFonts result is not OK. (" + statusCode + ")");
      }
      ActionBarHelper metadata;
      try {
        int traceLevel = TraceSupport.level;
        // The two trace sections are nested. Each catch ends its own section before rethrowing, so
        // begin and end stay paired on every path.
        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
        Context fontContext = loader.a;
        FetchResult[] fonts = {fontInfo};
        Typeface typeface = TypefaceLoader.impl.createTypeface(fontContext, fonts, 0);
        MappedByteBuffer buffer = ErrorMessages.mapFile(loader.a, fontInfo.fontPath);
        if (buffer == null || typeface == null) {
          throw new RuntimeException("Unable to open file.");
        }
        try {
          Trace.beginSection("EmojiCompat.MetadataRepo.create");
          metadata = new ActionBarHelper(typeface, DateCalculator.parse(buffer));
        } catch (Throwable th) {
          int innerTraceLevel = TraceSupport.level;
          Trace.endSection();
          throw th;
        }
        Trace.endSection();
      } catch (Throwable th) {
        int traceLevel = TraceSupport.level;
        Trace.endSection();
        throw th;
      }
      Trace.endSection();
      // The callback is read again under the lock. If it was cleared after the first check, the
      // result is dropped.
      synchronized (loader.d) {
        BundleUtils callback = loader.h;
        if (callback != null) {
          callback.onLoaded(metadata);
        }
      }
      // b() runs after both success and failure.
      loader.b();
    } catch (Throwable th) {
      synchronized (loader.d) {
        BundleUtils callback = loader.h;
        if (callback != null) {
          callback.onError(th);
        }
      }
      loader.b();
    }
  }

  @Override
  public final void run() {
    String workerClassName = null;
    switch (this.kind) {
      case 0:
        ReceiptTextPrinter receiptTextPrinter = (ReceiptTextPrinter) this.target;
        Context context = HeliosMobile.logoutNotifier;
        // Without a context the receipt text is not shown anywhere.
        if (context != null) {
          new MultiModeDialog(context, context.getString(R.string.msg_receipt_fallback_sent_title), receiptTextPrinter.output.toString()).show(0, 0);
        }
        return;
      case 1:
        ConstraintTrackingWorker constraintTrackingWorker = (ConstraintTrackingWorker) this.target;
        // Does nothing if the result on u is already the cancelled marker.
        if (!(constraintTrackingWorker.u.value instanceof CancelledMarker)) {
          Object argument = constraintTrackingWorker.o.b.a.get("androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME");
          if (argument instanceof String) {
            workerClassName = (String) argument;
          }
          Logger2 logger = Logger2.get();
          SettableWorkFuture future;
          FailureResult failure;
          // A missing or empty delegate class name ends with FailureResult.
          if (workerClassName != null && workerClassName.length() != 0) {
            if ((constraintTrackingWorker.v = WorkerCreator.create(constraintTrackingWorker.n, workerClassName, constraintTrackingWorker.r)) == null) {
              String noDelegateTag = TrackingLog.TAG;
              future = constraintTrackingWorker.u;
              failure = new FailureResult();
            } else {
              WorkRuntime workRuntime = WorkRuntime.getInstance(constraintTrackingWorker.n);
              WorkSpecDao workSpecDao = workRuntime.database.workSpecDao();
              String workId = constraintTrackingWorker.o.a.toString();
              WorkSpec workSpec = workSpecDao.getWorkSpec(workId);
              if (workSpec != null) {
                ActionBarHelper trackers = workRuntime.trackers;
                ActionDispatcher actionDispatcher = new ActionDispatcher(trackers);
                TaskDispatcher dispatcher = (TaskDispatcher) workRuntime.taskExecutor.dispatcher;
                JobHandle job = ConstraintMonitor.listen(actionDispatcher, workSpec, dispatcher, constraintTrackingWorker);
                // When u completes for any reason, kind 2 cancels the constraint-listening job.
                constraintTrackingWorker.u.addListener(new TaskRunner(2, job), new InlineExecutor(1));
                // If the constraints hold, the delegate starts and its future is forwarded through
                // DispatchTask; otherwise u gets RetryResult below.
                if (actionDispatcher.filterPending(workSpec)) {
                  String startTag = TrackingLog.TAG;
                  try {
                    WorkerDelegate workerDelegate = constraintTrackingWorker.v;
                    WorkFuture startWork = workerDelegate.startWork();
                    startWork.addListener(new DispatchTask(constraintTrackingWorker, 3, startWork), constraintTrackingWorker.o.c);
                    return;
                  } catch (Throwable th) {
                    String errorTag = TrackingLog.TAG;
                    // If startWork throws, u gets RetryResult when t is set and FailureResult when
                    // it is not, decided under the lock on s.
                    synchronized (constraintTrackingWorker.s) {
                      if (constraintTrackingWorker.t) {
                        constraintTrackingWorker.u.set(new RetryResult());
                      } else {
                        constraintTrackingWorker.u.set(new FailureResult());
                      }
                      return;
                    }
                  }
                }
                String unmetTag = TrackingLog.TAG;
                constraintTrackingWorker.u.set(new RetryResult());
                return;
              }
              // With no stored WorkSpec for this id the work fails rather than retries.
              future = constraintTrackingWorker.u;
              String missingSpecTag = TrackingLog.TAG;
              failure = new FailureResult();
            }
          } else {
            logger.log(TrackingLog.TAG, "No worker to delegate to.");
            future = constraintTrackingWorker.u;
            failure = new FailureResult();
          }
          future.set(failure);
        }
        return;
      case 2:
        CancellableJob cancellableJob = (CancellableJob) this.target;
        cancellableJob.cancel(null);
        return;
      case 3:
        ConnectionHolder connectionHolder = (ConnectionHolder) this.target;
        connectionHolder.connection.disconnect();
        try {
          // Runs after disconnect. Close errors are swallowed because the connection is already
          // dropped.
          connectionHolder.connection.getInputStream().close();
          if (connectionHolder.connection.getErrorStream() != null) {
            connectionHolder.connection.getErrorStream().close();
          }
        } catch (IOException | IllegalStateException ignored) {
        }
        return;
      case 4:
        ((Action) this.target).invoke();
        return;
      case 5:
        ListenerHolder listenerHolder = (ListenerHolder) this.target;
        ((TaskQueue) listenerHolder.executor).execute(new EditorHolder(9, listenerHolder));
        return;
      case 6:
        RelationNode relationNode = (RelationNode) this.target;
        for (RowVisitor rowVisitor : relationNode.deletedLinks) {
          rowVisitor.visit((RecordRow) relationNode.listener.get(), relationNode.entityId);
        }
        return;
      case 7:
        ((androidx.activity.i_2) this.target).invalidateOptionsMenu();
        return;
      case 8:
        androidx.activity.h_2 activityHost = (androidx.activity.h_2) this.target;
        // o is cleared only after it runs without throwing, so a later run finds nothing to do.
        Runnable runnable = activityHost.o;
        if (runnable != null) {
          runnable.run();
          activityHost.o = null;
        }
        return;
      case 9:
        androidx.activity.j_2.a((androidx.activity.j_2) this.target);
        return;
      case 10:
        loadMetadata();
        return;
      case 11:
        F_2 processOwner = (F_2) this.target;
        int resumedCount = processOwner.o;
        u_2 registry = processOwner.s;
        // The pause check runs first, so when o and n are both 0 the same run dispatches ON_PAUSE
        // and then ON_STOP.
        if (resumedCount == 0) {
          processOwner.p = true;
          registry.d(androidx.lifecycle.l_2.ON_PAUSE);
        }
        if (processOwner.n == 0 && processOwner.p) {
          registry.d(androidx.lifecycle.l_2.ON_STOP);
          processOwner.q = true;
        }
        return;
      case 12:
        CashDocument cashDocument = (CashDocument) this.target;
        // Clears this field before refresh so the refreshed document no longer shows it.
        cashDocument.getData().put("vybrana_hotovost", null);
        cashDocument.refresh();
        return;
      case 13:
        String[] deleteArgs = new String[0];
        s_2 fragment = (s_2) this.target;
        ViewFinder.showDialog(fragment, fragment.J, 4, 0, false, true, R.string.msg_delete_receipts, R.string.b_delete, deleteArgs);
        return;
      case 14:
        Spinner.showPopUp((Spinner) this.target);
        return;
      case 15:
        GpsFragment gpsFragment = (GpsFragment) this.target;
        M_2 fragmentManager = gpsFragment.C();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(fragmentManager);
        transaction.e();
        transaction.i(R.id.map, gpsFragment.locator, null);
        transaction.d(true);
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
        // A finishing activity is left alone.
        if (!activity.isFinishing()) {
          int sdkInt = Build.VERSION.SDK_INT;
          if (sdkInt >= 28) {
            Class threadClass = RecreateHelper.activityThreadClass;
            activity.recreate();
          } else {
            Class threadClass = RecreateHelper.activityThreadClass;
            boolean needsRelaunch = sdkInt == 26 || sdkInt == 27;
            Method relaunchMethod = RecreateHelper.requestRelaunchMethod;
            // On API 26 and 27 the relaunch method must exist, and every version needs a hook
            // method; otherwise the plain recreate below runs.
            if ((!needsRelaunch || relaunchMethod != null)
                && (RecreateHelper.primaryHookMethod != null || RecreateHelper.fallbackHookMethod != null)) {
              try {
                Object token = RecreateHelper.tokenField.get(activity);
                // A null token or main thread falls through to a plain recreate.
                if (token != null) {
                  Object mainThread = RecreateHelper.mainThreadField.get(activity);
                  if (mainThread != null) {
                    Application application = activity.getApplication();
                    RecreateCallbacks callbacks = new RecreateCallbacks(activity);
                    application.registerActivityLifecycleCallbacks(callbacks);
                    Handler mainHandler = RecreateHelper.mainHandler;
                    // The callbacks are registered and posted before the relaunch, and the finally
                    // posts the follow-up even if the relaunch throws.
                    mainHandler.post(new PostedTask(callbacks, 27, token));
                    try {
                      if (sdkInt == 26 || sdkInt == 27) {
                        relaunchMethod.invoke(mainThread, token, null, null, 0, Boolean.FALSE, null, null, Boolean.FALSE, Boolean.FALSE);
                      } else {
                        activity.recreate();
                      }
                    } finally {
                      mainHandler.post(new PostedTask(application, 28, callbacks));
                    }
                    return;
                  }
                }
              } catch (Throwable ignored) {
              }
            }
            // Fall back to a plain recreate when the relaunch could not be done.
            activity.recreate();
          }
        }
        return;
      case 19:
        CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
        if (coroutineWorker.s.value instanceof CancelledMarker) {
          coroutineWorker.r.cancel(null);
        }
        return;
      case 20:
        ((InventoryFragment) this.target).selectTab(-2);
        return;
      case 21:
        CardPaymentStornoFragment cardPaymentStornoFragment = (CardPaymentStornoFragment) this.target;
        TerminalPaymentRecord terminalPaymentRecord = (TerminalPaymentRecord) cardPaymentStornoFragment.getRecord(0);
        // With no record at position 0, nothing is shown.
        if (terminalPaymentRecord != null) {
          String localId = terminalPaymentRecord.getData().getString("lcs_uda_platby_kartou_gp_tom_local_id");
          // Storno is offered only for a non-empty local id with terminal state Ok; any other case
          // shows the invalid-state message.
          if (localId != null && localId.length() != 0 && terminalPaymentRecord.getTerminalState() == TerminalState.Ok) {
            s_2 dialogParent = cardPaymentStornoFragment.I;
            // With no I, the fragment itself hosts the dialog.
            if (dialogParent == null) {
              dialogParent = cardPaymentStornoFragment;
            }
            String[] stornoArgs = new String[0];
            ViewFinder.showDialog(dialogParent, dialogParent.J, 101, 0, true, true, R.string.storno_card_payment_title, R.string.storno_card_payment_message, stornoArgs);
          } else {
            ViewFinder.showAlert(cardPaymentStornoFragment.n0(), R.string.title_invalid_state, R.string.msg_invalid_terminal_state);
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
        InputMethodManager inputMethodManager = (InputMethodManager) editorFieldBase.getContext().getSystemService("input_method");
        View editorView = editorFieldBase.getEditorView();
        Handler handler = editorFieldBase.getHandler();
        // 1 is InputMethodManager.SHOW_IMPLICIT.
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
      // Every kind not listed above, including negative ones, is treated as a LoaderRunnable. 0 is
      // View.VISIBLE.
      default:
        ((TableView) ((LoaderRunnable) this.target).table).tableBinding.loadingView.setVisibility(0);
        return;
    }
  }
}
