/*
 * A relation field whose editor is a barcode scan followed by choosing or creating the matching
 * record. startScan uses the format's configured target folder when the user's rights include it,
 * or otherwise asks for a folder under request code 11. The folder choice, scanned batches and
 * barcodes arriving over the EventBus all lead to showResultDetail, which opens the relation
 * editor under request code 1. onResult routes these dialog results and gives the
 * BarcodeResultHandler the first chance at each. targetFolder links these steps and is kept across
 * state save and restore.
 */
package app.form2;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;

import app.barcode.BarcodeResultHandler;
import app.barcode.MobileBarcodeFormat;
import app.barcode.ResultCallback;
import app.barcode.ScanBatch;
import app.barcode.ScanMode;
import app.barcode.ScanResult;

import app.constraints.DispatchTask;

import app.datastore.Record;

import app.dialog.ConditionsHolder;
import app.dialog.FolderRelationDialog;
import app.dialog.RecordSaveRequest;
import app.dialog.RelationEditorDialog;
import app.dialog.SelectionResult;

import events.ScanEvent;

import app.expression.SourceMode;

import app.filter.ColumnCondition;
import app.filter.MatchMode;
import app.filter.SparseCondition;

import app.folder2.SubjectDao;

import query.RequestBodies;

import app.printer.TaskRunner;

import app.maps.ViewFinder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public final class BarcodeScanView extends RelationField implements ResultCallback {
    public final Fragment fragmentManager2;
    /**
     * Gets this view as its callback; setId keeps its position equal to the view id.
     */
    public final BarcodeResultHandler scanner;
    /**
     * Folder the relation editor opens in, set by startScan from the format or by a folder choice
     * under request 11.
     */
    public int targetFolder;

    public BarcodeScanView(Context context, Fragment fragmentManager, Record record, RelationColumn relationColumn, RequestBodies recordNumberFilter, SubjectDao subjectDao) {
        super(context, fragmentManager, record, relationColumn, recordNumberFilter, subjectDao, 2131493045);
        this.fragmentManager2 = fragmentManager;
        this.scanner = new BarcodeResultHandler(relationColumn.getLookup(), fragmentManager, this, this.label);
        setFocusableInTouchMode(true);
    }

    @Override
    public final void openDialog() {
        // An empty value opens the inherited relation editor; a filled one goes through the
        // override below, which starts a scan.
        if (isValueEmpty()) {
            super.showEditorDialog();
        } else {
            showEditorDialog();
        }
    }

    @Override
    public final boolean isSpecialEditor() {
        return true;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before the enabled check so it always pairs with the unregister in
        // onDetachedFromWindow.
        EventBus.getDefault().register(this);
        if (!this.enabled) {
            return;
        }
        BarcodeResultHandler barcodeResultHandler = this.scanner;
        if (barcodeResultHandler.format.instantScan) {
            Record record = this.formModel;
            // The record's changed flag makes the instant scan fire once per record: the first
            // attach sets it and posts the task, and later attaches return here.
            if (record.changed) {
                return;
            }
            record.changed = true;
            post(new TaskRunner(27, this));
        }
    }

    @Subscribe
    public void onBarcodeExtraValuesEvent(ScanEvent barcodeExtraValuesEvent) {
        // The handled flag lets only one enabled field act on an event.
        if (!this.enabled || barcodeExtraValuesEvent.handled) {
            return;
        }
        MobileBarcodeFormat mobileBarcodeFormat = this.scanner.format;
        // Only codes already in the format's result cache are used; marking the event handled
        // before posting keeps other subscribed fields from taking the same code.
        ScanResult scanResult = mobileBarcodeFormat.resultCache.find(barcodeExtraValuesEvent.code);
        if (scanResult != null) {
            barcodeExtraValuesEvent.handled = true;
            post(new DispatchTask(this, 26, scanResult));
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResult(int viewId, int requestCode, Object result) {
        BarcodeResultHandler barcodeResultHandler = this.scanner;
        // The handler sees every result first and returns true when it consumed it.
        if (barcodeResultHandler.handleScanResult(requestCode, result)) {
            return;
        }
        // Code 1 comes from the relation editor in showResultDetail: the parent stores the result,
        // then the handler continues with the next focus-down id and the barcode carried in the
        // save request.
        if (requestCode == 1) {
            super.onResult(viewId, requestCode, result);
            barcodeResultHandler.handleResult(getNextFocusDownId(), ((RecordSaveRequest) result).barcode);
        } else if (requestCode == 11) {
            SelectionResult selectionResult = (SelectionResult) result;
            this.targetFolder = selectionResult.folderId;
            ScanResult scanResult = selectionResult.barcodeProvider;
            if (scanResult == null) {
                barcodeResultHandler.showScanDialog(ScanMode.SINGLE_SCAN, 0);
            } else {
                showResultDetail(scanResult);
            }
        } else {
            super.onResult(viewId, requestCode, result);
        }
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Only a Bundle written by onSaveInstanceState carries the folder; any other state goes to
        // the parent unchanged.
        if (!(parcelable instanceof Bundle)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        Bundle bundle = (Bundle) parcelable;
        this.targetFolder = bundle.getInt("BUNDLE_TARGET_FOLDER");
        super.onRestoreInstanceState(bundle.getParcelable("BUNDLE_INSTANCE_STATE"));
    }

    @Override // android.view.View
    public final Parcelable onSaveInstanceState() {
        // The parent state is nested under its own key so targetFolder can sit beside it; both
        // keys must match onRestoreInstanceState.
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_INSTANCE_STATE", super.onSaveInstanceState());
        bundle.putInt("BUNDLE_TARGET_FOLDER", this.targetFolder);
        return bundle;
    }

    @Override
    public void setEditorBaseId(int baseId) {
        super.setEditorBaseId(baseId);
    }

    @Override // android.view.View
    public void setId(int id) {
        super.setId(id);
        // Keeps the handler's position equal to the view id, which is also the id the dialogs here
        // report results under.
        this.scanner.position = getId();
    }

    @Override
    public final void showEditorDialog() {
        if (this.enabled) {
            startScan(null);
        }
    }

    public final void showResultDetail(ScanResult scanResult) {
        SourceMode sourceMode;
        ColumnCondition columnCondition;
        MobileBarcodeFormat mobileBarcodeFormat = this.scanner.format;
        String value = scanResult.value;
        // relationParamsMode passes the scanned text as a source parameter; otherwise the editor
        // is filtered by an equals condition on the target fields.
        if (mobileBarcodeFormat.relationParamsMode) {
            columnCondition = null;
            sourceMode = new SourceMode(value);
        } else {
            MatchMode matchMode = MatchMode.EQUALS;
            List targetFields = mobileBarcodeFormat.targetFields;
            columnCondition = new ColumnCondition(targetFields, matchMode, value);
            sourceMode = null;
        }
        Record record = this.formModel;
        int folder = this.targetFolder;
        SparseCondition createCondition = this.binding.createSelectionEditor(record, folder, sourceMode);
        RelationEditorDialog relationEditorDialog = new RelationEditorDialog(getContext(), this.fragmentManager2, true, this.label, this.targetFolder, sourceMode, new ConditionsHolder(columnCondition, createCondition));
        relationEditorDialog.allowCreate = mobileBarcodeFormat.allowCreate;
        relationEditorDialog.instantCreate = mobileBarcodeFormat.instantCreate;
        relationEditorDialog.singleBarcodeMode = true;
        relationEditorDialog.barcode = scanResult;
        // Request code 1 brings the editor's result back to onResult.
        relationEditorDialog.showFragment(getId(), 1);
    }

    public final void startScan(ScanResult scanResult) {
        BarcodeResultHandler barcodeResultHandler = this.scanner;
        // Reset from the format on each scan, so a folder chosen earlier under request 11 is not
        // reused.
        this.targetFolder = barcodeResultHandler.format.targetFolder;
        String label = this.label;
        // A positive configured folder is used only if the user's rights list it, otherwise a
        // message dialog is shown; zero or less lets the user pick a folder.
        if (this.targetFolder > 0) {
            if (this.rights.getFolderIds().contains(this.targetFolder)) {
                if (scanResult == null) {
                    barcodeResultHandler.showScanDialog(ScanMode.SINGLE_SCAN, 0);
                    return;
                } else {
                    showResultDetail(scanResult);
                    return;
                }
            }
            Context context = getContext();
            ViewFinder.showMessageDialog(context, label, context.getString(2131755416));
            return;
        }
        FolderRelationDialog folderRelationDialog = new FolderRelationDialog(getContext(), this.fragmentManager2);
        folderRelationDialog.relationLabel = label;
        folderRelationDialog.relationData = this.rights;
        folderRelationDialog.allowCreate = barcodeResultHandler.format.allowCreate;
        folderRelationDialog.finishWhenChosen = true;
        // The pending barcode is read back from the SelectionResult when request code 11 returns.
        folderRelationDialog.barcodeProvider = scanResult;
        folderRelationDialog.showFragment(getId(), 11);
    }

    @Override
    public final void onResult(ScanBatch scanBatch) {
        // A null batch is ignored; a non-empty one opens only its first result, and an empty one
        // shows a short toast.
        if (scanBatch == null) {
            return;
        }
        if (!scanBatch.results.isEmpty()) {
            showResultDetail(scanBatch.getFirstResult());
            return;
        }
        Toast.makeText(getActivity().getApplicationContext(), 2131755328, Toast.LENGTH_SHORT).show();
    }
}
