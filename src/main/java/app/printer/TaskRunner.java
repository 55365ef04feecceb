package app.printer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.CoroutineWorker;

import app.cardpayment.CardPaymentStornoFragment;
import app.form.RecordFormFragment;
import app.datastore.RecordRow;
import app.datastore.RelationNode;
import app.datastore.RowVisitor;
import app.dialog.BarcodeScannerFragment;
import app.dialog.GpsFragment;
import app.dialog.MultiModeDialog;
import app.form2.BarcodeScanView;
import app.form2.BaseFormEditor;
import app.form2.EditorFieldBase;
import app.form2.LinkTextEditor;
import app.form2.LocationFieldView;
import app.form2.LookupEditor;
import app.form2.SoftInputReceiver;
import app.invoice.CashDocument;
import app.invoice.TerminalPaymentRecord;
import app.invoice.TerminalState;
import app.loaders.LoaderRunnable;
import app.net.ConnectionHolder;
import app.settings.LocationFragment;
import app.maps.ViewFinder;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.gui.Spinner;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.io.IOException;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.Job;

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

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ReceiptTextPrinter receiptTextPrinter = (ReceiptTextPrinter) this.target;
        Context context = HeliosMobile.logoutNotifier;
        // Without a context the receipt text is not shown anywhere.
        if (context != null) {
          new MultiModeDialog(context, context.getString(R.string.msg_receipt_fallback_sent_title), receiptTextPrinter.output.toString()).showFragment(0, 0);
        }
        return;
      case 2:
        Job cancellableJob = (Job) this.target;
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
        ((Function0) this.target).invoke();
        return;
      case 6:
        RelationNode relationNode = (RelationNode) this.target;
        for (RowVisitor rowVisitor : relationNode.deletedLinks) {
          rowVisitor.visit((RecordRow) relationNode.listener.get(), relationNode.entityId);
        }
        return;
      case 7:
        ((Activity) this.target).invalidateOptionsMenu();
        return;
      case 12:
        CashDocument cashDocument = (CashDocument) this.target;
        // Clears this field before refresh so the refreshed document no longer shows it.
        cashDocument.getHeader().setDoubleValue("vybrana_hotovost", null);
        cashDocument.refresh();
        return;
      case 13:
        String[] deleteArgs = new String[0];
        Fragment fragment = (Fragment) this.target;
        ViewFinder.showDialog(fragment, fragment.getId(), 4, 0, false, true, R.string.msg_delete_receipts, R.string.b_delete, deleteArgs);
        return;
      case 14:
        Spinner.performDefaultClick((Spinner) this.target);
        return;
      case 15:
        GpsFragment gpsFragment = (GpsFragment) this.target;
        FragmentManager fragmentManager = gpsFragment.getChildFragmentManager();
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
        // A finishing activity is left alone.
        if (!activity.isFinishing()) {
          ActivityCompat.recreate(activity);
        }
        return;
      case 19:
        CoroutineWorker coroutineWorker = (CoroutineWorker) this.target;
        if (coroutineWorker.getFuture$work_runtime_ktx_release().isCancelled()) {
          coroutineWorker.getJob$work_runtime_ktx_release().cancel(null);
        }
        return;
      case 20:
        ((RecordFormFragment) this.target).selectTab(-2);
        return;
      case 21:
        CardPaymentStornoFragment cardPaymentStornoFragment = (CardPaymentStornoFragment) this.target;
        TerminalPaymentRecord terminalPaymentRecord = (TerminalPaymentRecord) cardPaymentStornoFragment.getFormOrLoad(0);
        // With no record at position 0, nothing is shown.
        if (terminalPaymentRecord != null) {
          String localId = terminalPaymentRecord.getHeader().getString("lcs_uda_platby_kartou_gp_tom_local_id");
          // Storno is offered only for a non-empty local id with terminal state Ok; any other case
          // shows the invalid-state message.
          if (localId != null && localId.length() != 0 && terminalPaymentRecord.getTerminalState() == TerminalState.Ok) {
            Fragment dialogParent = cardPaymentStornoFragment.getParentFragment();
            // With no I, the fragment itself hosts the dialog.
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
        ((TableView) ((LoaderRunnable) this.target).table).tableBinding.progress.setVisibility(0);
        return;
    }
  }
}
