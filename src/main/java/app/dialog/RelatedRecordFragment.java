/*
 * Dialog fragment that shows the records of one related folder in a table, filtered by the
 * conditions in its arguments, and returns the user's choice through sendResult. Picking a row
 * sends a request for that existing record, and the add button sends a request to create a record
 * in the folder; both dismiss the dialog first. The table model is built once, reused when the
 * view is rebuilt because the instance is retained, and released in onDestroy.
 */
package app.dialog;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.barcode.ScanResult;
import app.filter.TextFlag;
import app.filter.SparseCondition;
import app.datastore.RecordId;
import app.expression.SourceMode;
import app.gadget.ActionClickListener;
import app.listener.HeaderList;
import app.table.FolderTableModel;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.util.Collections;
import java.util.List;

public class RelatedRecordFragment extends BaseDialogFragment implements ResultCallback {

    public FolderTableModel dataSource;

    public TextView nameView;
    public TextView countView;
    public TextView createButton;

    public TableView table;
    /**
     * These flags default to false and can only switch their views to visible; when false, the
     * views keep the visibility set in the layout.
     */
    public boolean showName;
    public boolean showCount;
    public boolean showCreate;
    public boolean showDetail;

    public RelatedRecordFragment() {
        setRetainInstance(true);
    }

    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout parent) {
        return null;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle args) {
        View contentView = inflater.inflate(R.layout.stock_panel, null, false);

        nameView = (TextView) contentView.findViewById(R.id.nameView);
        if (showName) {
            nameView.setVisibility(View.VISIBLE);
        }

        countView = (TextView) contentView.findViewById(R.id.countView);
        if (showCount) {
            countView.setVisibility(View.VISIBLE);
        }

        createButton = (TextView) contentView.findViewById(R.id.add_button);
        if (showCreate) {
            createButton.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when the button stays hidden.
        createButton.setOnClickListener(new ActionClickListener(9, this));

        table = (TableView) contentView.findViewById(R.id.table);
        table.setDialogTarget(this);

        table.setTableViewListener(new HeaderList(this));

        // args here is the saved instance state, so this scroll runnable is posted only when the
        // view is being restored.
        if (args != null) {
            table.post(new ScrollRunnable(this, 1));
        }

        getDialog().setCanceledOnTouchOutside(false);
        return contentView;
    }

    public void createRecord(String source) {
        // The dialog is dismissed before the request is sent; the source string only labels the
        // analytics event.
        dismiss();
        Bundle bundle = new Bundle();
        bundle.putString("source", source);

        FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("create_related_record", bundle);
        sendResult(new RecordSaveRequest(getArguments().getInt("RELATED_FOLDER"), (SourceMode) getParcelableArg("SYSTEM_VALUES_PROVIDER")));
    }

    public VisibleFolderEntity getRelatedFolder() {
        // Returns null only when there are no arguments; a folder id the current user does not
        // have throws instead.
        if (getArguments() == null) {
            return null;
        }

        int relatedFolderId = getArguments().getInt("RELATED_FOLDER");
        VisibleFolderEntity folder = HeliosMobile.getCurrentUser().getFolder(relatedFolderId);

        if (folder == null) {
            throw new UnsupportedOperationException("Nelze zobrazit dialog pro pořadače, které uživatel nemá nastavené k synchronizaci");
        }
        return folder;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Vytvoření modelu pro zobrazení, pokud již neexistuje.
        if (dataSource == null) {
            SQLiteDatabase db = HeliosMobile.getCurrentUser().getDatabaseHelper().getReadableDatabase();

            // CONDITIONS must be in the arguments, because its filters and options are read
            // without a null check.
            VisibleFolderEntity relatedFolder = getRelatedFolder();
            if (relatedFolder != null) {
                ConditionsHolder conditions = (ConditionsHolder) getParcelableArg("CONDITIONS");
                dataSource = new FolderTableModel(db, Collections.singletonList(relatedFolder), conditions.filters, conditions.options, null);
            }
        }

        // Because the instance is retained, a model from an earlier view survives and is only
        // re-attached to the newly inflated table.
        if (dataSource != null) {
            table.setModel(dataSource, false);
        }
    }

    /**
     * Vrátí požadavek pro vybraný existující záznam
     *
     * @param recordId ID vybraného záznamu
     */
    public void selectRecord(long recordId) {
        FolderInfoEntity folder = getRelatedFolder().getFolder();
        boolean hasRecord = false;
        dismiss();
        // The long row id is narrowed to int and paired with the folder's effective class number.
        RecordId selectedId = new RecordId((int) recordId, folder.getEffectiveClassNumber(), false);
        SparseCondition options = ((ConditionsHolder) getParcelableArg("CONDITIONS")).options;
        // hasRecord becomes true only when the options hold a condition for the related folder with
        // its flag set.
        if (options != null) {
            int relatedFolderId = getArguments().getInt("RELATED_FOLDER");
            TextFlag condition = (TextFlag) options.labels.get(relatedFolderId);
            if (condition != null && condition.flag) {
                hasRecord = true;
            }
        }
        sendResult(new RecordSaveRequest(selectedId, hasRecord, (SourceMode) getParcelableArg("SYSTEM_VALUES_PROVIDER"), (ScanResult) getParcelableArg("BARCODE")));
    }

    @Override
    public void onDestroy() {
        if (table != null) {
            // The model is released before super.onDestroy, and only if a table was inflated.
            table.releaseModel();
        }

        super.onDestroy();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (table != null) {
            // post places the runnable on the UI thread's queue, so it runs after the current
            // resume has finished.
            table.post(new ScrollRunnable(this, 0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() must be non-null here; FLAG_NOT_TOUCH_MODAL lets touches outside the dialog
        // reach the windows behind it.
        Window window = getDialog().getWindow();

        // Adds these two to the window's flags.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    @Override
    public void onResult(int id, int resultCode, Object pendingResult) {
        // Results for any id other than getId() are forwarded to the child view whose view id equals
        // that id. That view must implement ResultCallback.
        if (id != getId()) {
            View view = getView();
            // A missing view drops the result; results addressed to this fragment's own id are not
            // handled at all.
            if (view != null) {
                ((ResultCallback) view.findViewById(id)).onResult(id, resultCode, pendingResult);
            }
        }
    }
}
