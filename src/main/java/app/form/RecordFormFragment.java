/*
 * Runs a record form screen with three parts: an editable master record, an optional table of its
 * entries below it, and a bar of relation tabs that each show a related table in the same lower
 * panel. The split between the form panel and the table comes from the header height or from a
 * ratio saved per visible folder, and it is applied through layout weights, animated or not.
 * selectedEntry decides whether the master or one entry is edited; selectEntry, selectMasterRecord
 * and getOffset change it and then rebuild the fields through buildForm. The options menu is built
 * from folder metadata, and its items open dialogs under numeric codes that handleFormResult
 * switches on, most paths ending in saveRecord or printReceipt. Scanned values reach
 * selectSubject, which finds the matching entry and selects it.
 */
package app.form;

import app.activity.BaseActivity;
import app.folder.RowMarkHolder;
import com.google.common.collect.Iterables;
import kotlin.collections.CollectionsKt;
import app.folder2.SubjectDao;
import app.folder2.RecordQueryBase;
import app.dialog.ActionResult;
import app.dialog.FragmentLauncher;
import app.dialog.CommentDialog;
import app.dialog.FolderSelection;
import app.dialog.FolderRelationDialog;
import app.dialog.FunctionDialogArgs;
import app.dialog.ButtonSpec;
import app.dialog.IntPair;
import app.dialog.TemplateChooserDialog;
import app.dispatch2.ActionDispatcher;
import app.eet.receipt.AbstractReceiptSender;
import app.errors.ErrorMessages;
import events.ScanEvent;
import app.config.ConfigurationException;
import app.expression.EvalException;
import app.expression.ExprDispatcher;
import app.form2.EditorFieldBase;
import form.ui.FormTabBuilder;
import androidx.core.view.GestureDetectorCompat;
import app.constraints.DispatchTask;
import layout.TabScrollListener;
import com.google.common.base.Optional;
import app.cardpayment.PackagingListFragment;
import com.google.firebase.perf.FirebasePerformance;
import app.datastore.ChangeListener;
import app.datastore.DataRecord;
import app.datastore.RecordStore;
import app.datastore.MissingColumnException;
import app.datastore.Record;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordState2;
import app.ui2.FolderIconResolver;
import relations.FolderTabsState;
import app.ui2.RelationRecord;
import app.ui2.TabsGroupId;
import app.ui2.ViewTouchListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.invoice.ActionModeAnimationListener;
import app.barcode.ResultCallback;
import app.barcode.ScanBatch;
import app.barcode.ScanMode;
import app.table.RowModel;
import app.table.TableAdapter;
import app.table.FolderTableAdapter;
import grid.TableModel;
import app.table.StackTraceLimiter;
import tableview.ScrollToRowTask;
import tabs.TabBar;
import app.task.ActionRunnable;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.dao.VisibleFolderDao;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.AttributeEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.FunctionEntity;
import cz.quamefen.heliosmobile.db.entities.PrintTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.ReceiptTemplateEntity;
import cz.quamefen.heliosmobile.db.entities.RelationTabEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.db.user.UserDatabaseHelper;
import cz.quamefen.heliosmobile.db.user.entities.WfActionEntity;
import cz.quamefen.heliosmobile.db.user.entities.WfActivityEntity;
import cz.quamefen.heliosmobile.gui.GestureLinearLayout;
import cz.quamefen.heliosmobile.gui.table.TableView;
import cz.quamefen.heliosmobile.soap.datacontract.ConfirmPolicy;

import androidx.fragment.app.Fragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.metrics.Trace;

/**
 * Receives scan batches through ResultCallback and header field changes through ChangeListener,
 * which it only uses to track the #protect_entries column.
 */
public class RecordFormFragment extends RecordBase implements ResultCallback, ChangeListener {

    /**
     * Weak reference to the editor that buildForm picked for first focus, so a discarded view tree
     * is not kept alive by it; focusFirstField and setUserVisibleHint read it and skip a cleared
     * reference.
     */
    public WeakReference focusFieldRef;
    public FolderTableAdapter tableAdapter;
    public GestureLinearLayout gestureLayout;
    public LinearLayout headerLayout;
    public FrameLayout masterPanel;
    public TableView tableView;
    public View splitHandle;
    public TabBar folderTabBar;
    public TabBar pageTabBar;
    public FolderTabsState folderTabs;
    public RowMarkHolder scanner;
    public LayoutChangeListener layoutListener;
    /**
     * Lower bound for the form panel's share of the split. computeSplitRatio lowers it to the
     * header's share when that is below 0.2, and animateSplit clamps to it whenever the table is
     * being shown.
     */
    public float minSplitRatio = 0.2f;
    /**
     * Which record the form edits: insertIndex 0 means the master, any other value is an entry row
     * id. It is saved in onSaveInstanceState and read back in onCreateView.
     */
    public NewEntryState selectedEntry;
    /**
     * One-shot flag for focusFirstField; it is set back to false whenever the selection moves to
     * another record, so the newly built form receives focus again.
     */
    public boolean fieldFocused;
    /**
     * Relation tab id that is used while the tab bar does not exist; -1 is the leading form tab
     * and positive values are relation tab ids.
     */
    public int selectedTabId;
    /**
     * Indices of the selected page tab in the master and entry tab groups; buildForm uses them to
     * pick the page list and to select the matching page tab.
     */
    public int masterPageTabId;
    public int entriesPageTabId;

    public RecordFormFragment() {
        // Starts on the master record, with no field focused yet, the leading form tab selected
        // and the first page of both forms.
        selectedEntry = new NewEntryState(0);
        fieldFocused = false;
        selectedTabId = -1;
        masterPageTabId = 0;
        entriesPageTabId = 0;
    }

    @Override
    public final void onStop() {
        // Each relation tab table closes its cursors and drops its model reference, and then the
        // table view releases its own model, so no cursor stays open while the fragment is
        // stopped.
        super.onStop();
        FolderTabsState tabs = folderTabs;
        if (tabs != null) {
            for (RelationRecord rel : (ArrayList<RelationRecord>) tabs.items) {
                TableModel model = rel.model;
                if (model != null) {
                    model.closeCursors();
                    rel.model = null;
                }
            }
        }
        TableView tableView = this.tableView;
        if (tableView != null) {
            tableView.releaseModel();
        }
    }

    public FormTabBuilder createFormAdapter(ArrayList formItems, Collection pages) {
        // Field rows are built for the given pages and relation fields. Dialogs opened from the
        // fields target the parent fragment when there is one, as every other dialog in this class
        // does.
        return new FormTabBuilder(pages, formItems, getFolderProvider(), getBaseActivity(), getParentFragment() != null ? getParentFragment() : this);
    }

    public String getCustomMenuTitle() {
        return null;
    }

    public String getActionsMenuTitle() {
        return null;
    }

    public boolean hasCustomMenu() {
        return false;
    }

    /**
     * Returning false makes isEditable2 false, which stops the entries table adapter from being
     * built and hides the entry menus and entry gestures.
     */
    public boolean supportsFolders() {
        return !(this instanceof PackagingListFragment);
    }

    /**
     * Finds the entries that match a scanned or typed value and selects the single match. Each
     * item of the secondary tab group is tried in turn. An item with an attribute compares every
     * row's value as a string. Otherwise the subject table is searched by reference or by name,
     * and rows whose relation column holds one of the found ids match. Matches gather as entry row
     * ids in a set, so a row found by several items counts once.
     */
    public final void selectSubject(String query) {
        FolderInfoEntity folderInfo = getFolderInfo();
        folderInfo.initFormTabGroups();
        List items = (List) folderInfo.secondaryTabGroup.nonNullItems.getValue();
        RecordStore entries = form.getEntries();
        HashSet indices;
        // A null query leaves indices null, which is reported exactly like a query with no match.
        if (query == null) {
            indices = null;
        }
        else {
            indices = new HashSet<>();
            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                AbstractTabItemEntity item = (FormTabItemEntity) iterator.next();
                AttributeEntity attr = item.getAttribute();
                ArrayList rows = entries.rows;
                if (attr != null) {
                    for (RecordRow record : (ArrayList<RecordRow>) rows) {
                        if (query.equals(String.valueOf(record.getValue(attr)))) {
                            indices.add(record.slaveId);
                        }
                    }
                    continue;
                }
                // Items without an attribute are matched indirectly, through subjects held in the
                // active folder cache.
                SubjectDao subjectDao = HeliosMobile.instance.session.getActiveFolderCache();
                // A relation-reference item matches the subject by its reference column, any other
                // item by its name column.
                String prop = item.isRelationReference() ? "reference_subjektu" : "nazev_subjektu";
                HashSet slaveIds = new HashSet<>();
                // quotes are doubled to keep the value a single SQL string literal
                String condition = prop + "='" + query.replace("'", "''") + "'";
                String[] columns = RecordQueryBase.SUBJECT_QUERY_COLUMNS;
                String selection = ("deleted<>1 AND " + condition);
                // Only subject rows not flagged deleted are read, and the first two columns of
                // each row build one RecordId.
                Cursor cursor = subjectDao.database.query("subject", columns, selection, null, null, null, null);
                while (cursor.moveToNext()) {
                    slaveIds.add(new RecordId(cursor.getInt(0), cursor.getInt(1), false));
                }
                cursor.close();
                // When no subject matches for this item, the row scan is skipped and the next item
                // is tried.
                if (slaveIds.isEmpty()) {
                    continue;
                }
                String columnName = item.getRelation().getColumnName();
                for (RecordRow record : (ArrayList<RecordRow>) rows) {
                    if (slaveIds.contains(record.getAttribute(columnName))) {
                        indices.add(record.slaveId);
                    }
                }
            }
        }
        // Four outcomes are possible. No match toasts one message. A single match that is already
        // selected toasts another. A new single match is selected, scrolled to and toasted.
        // Several matches show an alert and return without a toast.
        int message;
        if (indices == null || indices.size() == 0) {
            message = 2131755086;
        }
        else if (indices.size() == 1) {
            int index = (Integer) Iterables.getFirst(indices, 0);
            if (index == selectedEntry.insertIndex) {
                message = 2131755083;
            }
            else {
                // The adapter is told first, so getCurrentRow below returns the position of the
                // newly selected row.
                tableAdapter.selectEntry(index);
                selectEntry(index);
                TableView view = tableView;
                int position = tableAdapter.getCurrentRow();
                ListView listView = view.listView;
                // Row height is measured from the first visible child when the list has children,
                // and it is then cached on the view; otherwise the cached height is used, and with
                // no height at all the scroll is skipped.
                boolean measured = listView.getChildCount() > 0;
                int rowHeight;
                if (measured) {
                    rowHeight = listView.getChildAt(0).getMeasuredHeight();
                    view.rowHeight = rowHeight;
                }
                else {
                    rowHeight = view.rowHeight;
                }
                // scroll so that the selected row ends up in the middle of the list
                if (measured || rowHeight > 0) {
                    // The cast truncates before the multiplication: a 630 px list with 50 px rows
                    // gives 630 / 50 / 2 - 1 = 5.3, so 5 rows and an offset of 250 px.
                    int offset = (int) ((double) listView.getMeasuredHeight() / rowHeight / 2.0 - 1.0) * rowHeight;
                    // The scroll is posted, so it runs after the current message finishes and
                    // after selectEntry has rebuilt the form.
                    new Handler().post(new ScrollToRowTask(view, position, offset, 0));
                }
                message = 2131755084;
            }
        }
        else {
            ViewFinder.showAlert(getContext(), 2131755082, 2131755085);
            return;
        }
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(getContext(), message, 1).show();
    }

    /**
     * The scanner is created lazily and only when the folder has a default entries tab item; until
     * then this returns null and callers skip scanning.
     */
    public RowMarkHolder getScanner() {
        if (scanner == null) {
            FolderInfoEntity folder = getFolderInfo();
            if (folder != null) {
                folder.initFormTabGroups();
                FormTabItemEntity tab = (FormTabItemEntity) folder.secondaryTabGroup.defaultItem.getValue();
                if (tab != null) {
                    scanner = new RowMarkHolder(tab.getBarcodeSearch(), getParentFragment() == null ? this : getParentFragment(), this, getString(2131755082));
                    // -2 is the request code that handleFormResult routes straight back to this
                    // scanner.
                    scanner.position = -2;
                }
            }
        }
        return scanner;
    }

    /**
     * Mode passed to saveRecord after a workflow action. It is 1 for action id 0, for an action
     * marked don't-close-form, or after a database error (which is shown first), and 2 otherwise.
     * The DAO is created on first use and kept on the helper.
     */
    public final int getWfActionMode(int actionId) {
        if (actionId == 0) {
            return 1;
        }
        UserDatabaseHelper db = HeliosMobile.getCurrentUser().getDatabaseHelper();
        try {
            if (db.wfActionDao == null) {
                db.wfActionDao = db.getDao(WfActionEntity.class);
            }
            WfActionEntity act = (WfActionEntity) db.wfActionDao.queryForId(Integer.valueOf(actionId));
            return act.isDontCloseForm() ? 1 : 2;
        }
        catch (SQLException e) {
            ViewFinder.showError(getContext(), e);
            return 1;
        }
    }

    /**
     * Runs a workflow action in one of three ways. An action that needs a comment, or that maps to
     * a folder function with parameter tabs, opens the comment dialog (code 16) or the function
     * dialog (code 11). Called from the menu (times true) on a locked form, it first asks through
     * dialog 14, whose handler calls back with times false. Otherwise an action flagged don't-ask
     * on an unlocked form sets the form type and saves at once, and any other action asks through
     * dialog 15.
     */
    public final void handleWfAction(int actionId, boolean times) {
        hideKeyboard();
        UserDatabaseHelper db = HeliosMobile.getCurrentUser().getDatabaseHelper();
        WfActionEntity action;
        try {
            if (db.wfActionDao == null) {
                db.wfActionDao = db.getDao(WfActionEntity.class);
            }
            action = (WfActionEntity) db.wfActionDao.queryForId(actionId);
            // An unknown action id shows a fixed error message and stops.
            if (action == null) {
                ViewFinder.showError(getBaseActivity(), null, "Neplatn\u00e9 \u010d\u00edslo WF akce.");
                return;
            }
        } catch (SQLException e) {
            BaseActivity activity = getBaseActivity();
            if (activity != null) {
                ViewFinder.showError(activity, e);
            }
            return;
        }
        // The function is only looked up when no comment is required, so fun is null on the
        // comment path and is not read there.
        FunctionEntity fun = action.isCommentRequired() ? null : getFolderInfo().getFunctionByActionId(actionId);
        final boolean readOnly = form.isLocked();
        if (action.isCommentRequired() || fun != null && ((ArrayList) fun.getTabs()).size() > 0) {
            if (times && readOnly) {
                Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
                String[] args = new String[0];
                ViewFinder.showDialog(fragment, fragment.getId(), 14, actionId, false, true, 2131755577, 2131755135, args);
                return;
            }
            if (action.isCommentRequired()) {
                new CommentDialog(getBaseActivity(), getParentFragment() != null ? getParentFragment() : this, action).showFragment(getId(), 16);
            }
            else {
                String actionName = action.getName();
                // The function name is appended when it differs, ignoring case: action "Approve"
                // with function "Sign" is shown as "Approve (Sign)".
                if (!actionName.equalsIgnoreCase(fun.getFunctionName())) {
                    actionName = actionName + " (" + fun.getFunctionName() + ")";
                }
                int functionNumber = fun.getFunctionNumber();
                FragmentLauncher dialog = new FunctionDialogArgs(getBaseActivity(), getParentFragment() != null ? getParentFragment() : this, actionName, getFolderNumber(), functionNumber, actionId);
                dialog.showFragment(getId(), 11);
            }
        }
        else {
            if (action.isDontAskForConfirmation() && !readOnly) {
                // No dialog is shown on this path: the type is set and the record is saved in the
                // action's own mode.
                form.setType(actionId, null);
                saveRecord(getWfActionMode(actionId), true, false);
            }
            else {
                // The message depends on whether the form is locked, and the action name is the
                // dialog's only argument.
                int msg = readOnly ? 2131755134 : 2131755133;
                Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
                String[] args = { action.getName() };
                ViewFinder.showDialog(fragment, fragment.getId(), 15, actionId, false, true, 2131755136, msg, args);
            }
        }
    }

    /**
     * Handles a folder function picked from the menu, in the same way handleWfAction handles an
     * action. A locked form first gets dialog 12, whose handler calls again with times false. A
     * function with parameter tabs opens the function dialog under code 11 with action id 0. Any
     * other function asks for confirmation under code 13, whose handler stores the pair's second
     * value as the lock id and saves in mode 1.
     */
    public final void showFunctionDialog(int action, boolean times) {
        if (times && form.isLocked()) {
            Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
            String[] args = new String[0];
            ViewFinder.showDialog(fragment, fragment.getId(), 12, action, false, true, 2131755577, 2131755572, args);
            return;
        }
        FunctionEntity fun = getFolderInfo().getFunctionById(action);
        if (((ArrayList) fun.getTabs()).size() > 0) {
            int funcNum = fun.getFunctionNumber();
            String funcName = fun.getFunctionName();
            FragmentLauncher dialog = new FunctionDialogArgs(getBaseActivity(), getParentFragment() != null ? getParentFragment() : this, funcName, getFolderNumber(), funcNum, 0);
            dialog.showFragment(getId(), 11);
        }
        else {
            Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
            String[] args = { fun.getFunctionName() };
            ViewFinder.showDialog(fragment, fragment.getId(), 13, action, false, true, 2131755574, 2131755573, args);
        }
    }

    /**
     * Logs a set_table_height analytics event carrying the given mode and whether the master form
     * or an entry form is shown.
     */
    public final void logTableHeightEvent(String type) {
        Bundle params = new Bundle();
        params.putString("mode", type);
        params.putString("form", this.selectedEntry.isEntrySelected() ? "entry" : "master");
        FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("set_table_height", params);
    }

    /**
     * Acts only while a relation tab is selected. A tab that groups several folders first lets the
     * user pick one (code 18, whose handler then opens the template chooser); a single folder goes
     * straight to the template chooser (code 21).
     */
    public void openFolderSelector() {
        if (getSelectedTabId() > 0) {
            RelationRecord rel = (RelationRecord) folderTabs.itemsById.get(getSelectedTabId());
            if (((ArrayList) rel.getFolders()).size() > 1) {
                ArrayList folderIds = new ArrayList<>();
                for (FolderInfoEntity folderInfo : (ArrayList<FolderInfoEntity>) rel.getFolders()) {
                    folderIds.add(Integer.valueOf(folderInfo.getFolderId()));
                }
                FolderRelationDialog dialog = new FolderRelationDialog(getBaseActivity(), getParentFragment() == null ? this : getParentFragment());
                dialog.folderIds = folderIds;
                dialog.finishWhenChosen = true;
                dialog.showFragment(getId(), 18);
            }
            else {
                // With exactly one folder this reads it directly; a tab with no folders does not
                // reach this branch through a size check.
                int folderId = ((FolderInfoEntity) ((ArrayList) rel.getFolders()).get(0)).getFolderId();
                new TemplateChooserDialog(getContext(), getParentFragment() == null ? this : getParentFragment(), folderId, null).showFragment(getId(), 21);
            }
        }
    }

    /**
     * Handles items outside the workflow, function and print groups. It returns false for unknown
     * ids, so onOptionsItemSelected reports them as not handled.
     */
    public boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()) {
            case 2131296304:
                scanSingle();
                break;
            case 2131296305:
                if (tableView != null) {
                    hideKeyboard();
                    // The table stops loading more rows, and the keyboard is hidden first.
                    tableView.suspendLoading(true);
                }
                break;
            case 2131296310: {
                Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
                String[] args = new String[0];
                ViewFinder.showDialog(fragment, fragment.getId(), 3, 0, true, true, 2131755166, 2131755165, args);
                break;
            }
            case 2131296320: {
                hideKeyboard();
                // A new entry row is created in the form, and its row id becomes the new
                // selection.
                int insertIndex = form.createEntry().slaveId;
                TableAdapter rows = tableAdapter.adapter;
                if (rows != null) {
                    RecordRow row = rows.config.getRow(insertIndex);
                    ArrayList rowList;
                    RowModel entryRow = new RowModel(rows, row, (rowList = rows.allRows).size());
                    rowList.add(entryRow);
                    // The new row model is appended to the full list and placed in the sorted
                    // visible list at the insertion point: binarySearch returns -(point) - 1 for
                    // an absent key, so -3 becomes index 2.
                    int position = Collections.binarySearch(rows.visibleRows, entryRow, rows.comparator);
                    rows.visibleRows.add(-position - 1, entryRow);
                }
                tableAdapter.selectEntry(insertIndex);
                selectEntry(insertIndex);
                TableView view = tableView;
                int selectedPosition = tableAdapter.getCurrentRow();
                // smoothScrollToPosition brings the new row into view after the form has been
                // rebuilt for it.
                view.listView.smoothScrollToPosition(selectedPosition);
                break;
            }
            case 2131296322:
                openFolderSelector();
                break;
            case 2131296325: {
                // Only the first receipt template is used; with none, an alert is shown instead.
                ReceiptTemplateEntity receipt = (ReceiptTemplateEntity) Iterables.getFirst(getFolderInfo().getReceiptTemplateList(), null);
                if (receipt == null) {
                    ViewFinder.showAlert(getContext(), 2131755499, 2131755497);
                    break;
                }
                printReceipt(receipt.getReceiptTemplateId(), 1);
                break;
            }
            case 2131296327: {
                Fragment fragment = getParentFragment() != null ? getParentFragment() : this;
                String[] args = new String[0];
                ViewFinder.showDialog(fragment, fragment.getId(), 17, 0, true, true, 2131755175, 2131755174, args);
                break;
            }
            case 2131296329:
                hideKeyboard();
                // The record is saved in mode 0 only after relation validation passes.
                if (validateRelations()) {
                    saveRecord(0, false, false);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    public boolean isRecordPresent() {
        // True when at least one relation tab was built; loadTabs must have set folderTabs first.
        return !folderTabs.items.isEmpty();
    }

    public void buildOptionsMenu(Menu menu, BaseActivity activity) {
        // The menu is rebuilt from scratch on each call, using folder metadata, the form's state
        // and the selected tab.
        menu.clear();
        FolderInfoEntity folderInfo = getFolderInfo();
        int printOrder = 1;
        boolean readOnlyForm;
        try {
            // If the read-only check throws, the error is shown and the form is treated as
            // read-only, which hides every section gated on it.
            readOnlyForm = isReadOnlyForm();
        }
        catch (Exception e) {
            ViewFinder.showError(activity, e);
            readOnlyForm = true;
        }
        boolean locked;
        // locked is true when either the folder or the form is read-only; it gates the entry, save
        // and delete sections.
        if (!folderInfo.isReadOnly() && !readOnlyForm) {
            locked = false;
        }
        else {
            locked = true;
        }
        MenuInflater inflater = activity.getMenuInflater();

        // A custom title relabels the scan item. Without one, the scan menu appears only when the
        // form has at least one entry and the folder has a default entries tab item.
        String customTitle = getCustomMenuTitle();
        if (customTitle != null) {
            inflater.inflate(2131558400, menu);
            MenuItem item = menu.findItem(2131296304);
            item.setTitle(customTitle);
        }
        else if (form.hasEntries() && form.getEntries().rows.size() > 0) {
            folderInfo.initFormTabGroups();
            FormTabItemEntity entryTab = (FormTabItemEntity) folderInfo.secondaryTabGroup.defaultItem.getValue();
            if (entryTab != null) {
                inflater.inflate(2131558400, menu);
            }
        }
        String selectedTabTitle;
        // For a relation tab with folders, the inflated item title is followed by the folder name
        // when exactly one folder is grouped, and by the tab label otherwise. On the form tab, an
        // optional actions title reuses the same menu.
        if (getSelectedTabId() > 0) {
            RelationRecord rel = (RelationRecord) folderTabs.itemsById.get(getSelectedTabId());
            if (((ArrayList) rel.getFolders()).size() != 0) {
                inflater.inflate(2131558419, menu);
                MenuItem item = menu.findItem(2131296322);
                String folderName;
                if (((ArrayList) rel.getFolders()).size() != 1) {
                    folderName = null;
                }
                else {
                    folderName = ((FolderInfoEntity) ((ArrayList) rel.getFolders()).get(0)).getFolderName();
                }
                if (folderName == null) {
                    folderName = rel.getLabel();
                }
                selectedTabTitle = item.getTitle() + folderName;
                item.setTitle(selectedTabTitle);
            }
        }
        else {
            selectedTabTitle = getActionsMenuTitle();
            if (selectedTabTitle != null) {
                inflater.inflate(2131558419, menu);
                MenuItem actionsItem = menu.findItem(2131296322);
                actionsItem.setTitle(selectedTabTitle);
            }
        }

        if (!readOnlyForm && !form.pending && !form.isDeleted()) {
            // Whether any function is visible is computed once and cached on the folder info as a
            // Boolean, so later menu builds skip the scan.
            if (folderInfo.hasVisibleFunctions == null) {
                folderInfo.hasVisibleFunctions = Boolean.FALSE;
                for (FunctionEntity function : (ArrayList<FunctionEntity>) folderInfo.getFunctionList()) {
                    if (!function.isInvisible()) {
                        folderInfo.hasVisibleFunctions = Boolean.TRUE;
                        break;
                    }
                }
            }
            if (folderInfo.hasVisibleFunctions) {
                inflater.inflate(2131558414, menu);
                Menu menuSubMenu = menu.findItem(2131296312).getSubMenu();
                menuSubMenu.clear();
                int menuOrder = 1;
                // Visible functions fill the submenu with their function number as item id, in the
                // group id that onOptionsItemSelected checks for functions.
                for (FunctionEntity function : (ArrayList<FunctionEntity>) folderInfo.getFunctionList()) {
                    if (!function.isInvisible()) {
                        menuSubMenu.add(2131296495, function.getFunctionNumber(), menuOrder, function.getFunctionName());
                        ++menuOrder;
                    }
                }
            }
        }
        if (!readOnlyForm && !form.isDeleted() && form.getWfActivities().size() > 0) {
            inflater.inflate(2131558420, menu);
            Menu menuSubMenu = menu.findItem(2131296332).getSubMenu();
            menuSubMenu.clear();
            int activityOrder = 1;
            // Each workflow activity becomes a disabled header followed by its actions, all
            // sharing one running order. Activities with two actions and one action get orders 1
            // (header), 2, 3, then 4 (header), 5. Action items carry their action id in the
            // workflow group.
            for (WfActivityEntity activity2 : (List<WfActivityEntity>) form.getWfActivities()) {
                int actionOrder = activityOrder + 1;
                MenuItem menuItem = menuSubMenu.add(0, 0, activityOrder, activity2.getName());
                menuItem.setEnabled(false);
                menuItem.setIcon(2131230854);
                for (WfActionEntity actionEntity : (Collection<WfActionEntity>) activity2.getActions()) {
                    menuSubMenu.add(2131296810, actionEntity.getActionId(), actionOrder, actionEntity.getName());
                    actionOrder++;
                }
                activityOrder = actionOrder;
            }
        }
        boolean entriesProtected;

        // The entries section needs an unlocked, editable form with entries while the form tab
        // (-1) is selected. It is hidden when the header's #protect_entries is above zero, and a
        // missing column counts as not protected.
        if (!locked && form.hasEntries() && isEditable2() && getSelectedTabId() == -1) {
            try {
                DataRecord rs = this.form;
                if (rs != null) {
                    Integer protect = rs.getHeader().getInteger("#protect_entries");
                    entriesProtected = (protect == null ? 0 : protect.intValue()) > 0;
                }
                else {
                    entriesProtected = false;
                }
            } catch (MissingColumnException e3) {
                entriesProtected = false;
            }
            if (!entriesProtected) {
                inflater.inflate(2131558413, menu);
            }
        }
        // The section for a selected entry shows only while an entry, not the master, is edited,
        // and it applies the same #protect_entries rule.
        if (selectedEntry.isEntrySelected() && !locked) {
            try {
                DataRecord rs = this.form;
                if (rs != null) {
                    Integer protect = rs.getHeader().getInteger("#protect_entries");
                    entriesProtected = (protect == null ? 0 : protect.intValue()) > 0;
                }
                else {
                    entriesProtected = false;
                }
            } catch (MissingColumnException e4) {
                entriesProtected = false;
            }
            if (!entriesProtected) {
                inflater.inflate(2131558417, menu);
            }
        }
        // Print templates count as none on a read-only form, but receipts still count. With no
        // print templates and exactly one receipt, a fixed receipt menu is inflated. Otherwise one
        // submenu lists receipts first and then print templates, sharing one running order.
        if (!form.pending && !hasCustomMenu()) {
            int printCount;
            if (readOnlyForm) {
                printCount = 0;
            }
            else {
                printCount = ((ArrayList) folderInfo.getPrintTemplateList()).size();
            }
            int receiptCount = ((ArrayList) folderInfo.getReceiptTemplateList()).size();
            if (printCount > 0 || receiptCount > 0) {
                // Example: 0 print templates and 1 receipt use the fixed menu; 0 and 2, or 1 and
                // 1, use the submenu.
                final boolean receiptIsFixed = printCount == 0 && receiptCount == 1;
                if (receiptIsFixed) {
                    inflater.inflate(2131558418, menu);
                }
                else {
                    inflater.inflate(2131558415, menu);
                    MenuItem printItem = menu.findItem(2131296324);
                    if (receiptCount > 0) {
                        printItem.setTitle(printCount > 0 ? 2131755482 : 2131755499);
                    }
                    Menu printSubMenu = printItem.getSubMenu();
                    printSubMenu.clear();
                    if (receiptCount > 0) {
                        for (ReceiptTemplateEntity receipt : (ArrayList<ReceiptTemplateEntity>) folderInfo.getReceiptTemplateList()) {
                            // Receipt item ids are negated template ids, so onOptionsItemSelected
                            // can tell them from print template ids: receipt 7 becomes item -7.
                            printSubMenu.add(2131296610, receipt.getReceiptTemplateId() * -1, printOrder, receipt.getName())
                                    .setIcon(2131231181);
                            printOrder++;
                        }
                    }
                    if (printCount > 0) {
                        for (PrintTemplateEntity template : (ArrayList<PrintTemplateEntity>) folderInfo.getPrintTemplateList()) {
                            printSubMenu.add(2131296610, template.getHegTemplateId(), printOrder, template.getName());
                            printOrder++;
                        }
                    }
                }
            }
        }
        if (!locked) {
            inflater.inflate(2131558416, menu);
        }
        if (!locked && !folderInfo.isDeleteDisabled() && !form.pending && !form.isDeleted()) {
            inflater.inflate(2131558412, menu);
        }
        View view = tableView;
        // Visibility 8 is View.GONE; the loading menu shows only while a table that is not gone is
        // still loading.
        if (view != null && view.getVisibility() != 8 && tableView.isLoading()) {
            inflater.inflate(2131558405, menu);
        }
        // A packaging list with nothing else in its menu still gets a fallback menu.
        if (menu.size() == 0 && this instanceof PackagingListFragment) {
            inflater.inflate(2131558410, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        // Without a session no view is created at all. The labelled block build runs tab loading
        // and form building. A failure in either breaks out with a step description, is sent to
        // Crashlytics and Logcat, and is replaced by a hint view showing the error. An expression
        // error in the form gets its own hint message instead.
        if (HeliosMobile.instance.session == null) {
            return null;
        }
        View v = super.onCreateView(inflater, container, savedState);
        if (v == null) {
            // A null view from the base class is replaced by a hint view with no message.
            return RecordBase.createHintView(inflater, container, null);
        }
        gestureLayout = (GestureLinearLayout) v.findViewById(2131296576);
        headerLayout = (LinearLayout) v.findViewById(2131296566);
        masterPanel = (FrameLayout) v.findViewById(2131296578);
        tableView = (TableView) v.findViewById(2131296351);
        tableView.setDialogTarget(getParentFragment() != null ? getParentFragment() : this);
        splitHandle = v.findViewById(2131296686);
        // The folder tab is restored before the tab bar is created, because the bar takes its
        // initial selection as a constructor argument.
        if (savedState != null) {
            selectedTabId = savedState.getInt("recordForm:SELECTED_TAB_ID", -1);
        }
        HorizontalScrollView tabsContainer = (HorizontalScrollView) v.findViewById(2131296687);
        LinearLayout tabsContent = (LinearLayout) v.findViewById(2131296688);
        View separator = v.findViewById(2131296689);
        folderTabBar = new TabBar(tabsContainer, tabsContent, separator, selectedTabId);
        folderTabBar.listener = new PositionListener(this, 0);
        Exception error;
        String what;
        build: {
            try {
                // loadTabs needs folderTabBar, which is created just above, and it returns early
                // without it.
                loadTabs();
            }
            catch (Exception e) {
                error = e;
                what = "Generov\u00e1n\u00ed tab\u016f";
                break build;
            }
            // Page indices and the selected entry are restored before buildForm, which reads them
            // to choose the master or entry form and its page.
            if (savedState != null) {
                masterPageTabId = savedState.getInt("recordForm:MASTER_FORM_PAGE_TAB_ID");
                entriesPageTabId = savedState.getInt("recordForm:ENTRIES_FORM_PAGE_TAB_ID");
                selectedEntry = (NewEntryState) savedState.getParcelable("recordForm:SELECTED_ENTRY");
            }
            HorizontalScrollView pageTabsContainer = (HorizontalScrollView) v.findViewById(2131296488);
            LinearLayout pageTabsContent = (LinearLayout) v.findViewById(2131296489);
            View pageSeparator = v.findViewById(2131296490);
            pageTabBar = new TabBar(pageTabsContainer, pageTabsContent, pageSeparator, 0);
            pageTabBar.listener = new PositionListener(this, 1);
            try {
                buildForm(true, v, false);
            }
            catch (EvalException e) {
                final String msg = "Nepoda\u0159ilo se vyhodnotit v\u00fdraz: " + ErrorMessages.describe(e);
                return RecordBase.createHintView(inflater, container, msg);
            }
            catch (Exception e) {
                error = e;
                what = "Generov\u00e1n\u00ed formul\u00e1\u0159e";
                break build;
            }
            // With an entries table, the restored entry is selected in the adapter, and a
            // FormRunnable is posted to the table view to run afterwards.
            FolderTableAdapter adapter = tableAdapter;
            if (adapter != null) {
                adapter.selectEntry(this.selectedEntry.insertIndex);
                tableView.post(new FormRunnable(this, 2));
            }
            // A fresh view focuses the first field; a restored view only marks focus as done, so
            // focusFirstField leaves it alone.
            if (savedState == null) {
                focusFirstField();
            }
            else {
                fieldFocused = true;
            }
            setupGestures();
            return v;
        }
        // Reached only by break build: what and error were both set by the step that failed.
        FirebaseCrashlytics r = FirebaseCrashlytics.getInstance();
        r.log(what);
        r.recordException(error);
        Log.e("FORM", what, error);
        final String msg = ErrorMessages.describe(error);
        return RecordBase.createHintView(inflater, container, msg);
    }

    @Override
    public final void onCreate(Bundle savedState) {
        // The screen is named for tracking by the folder's class number, when folder info is
        // available.
        super.onCreate(savedState);
        final FolderInfoEntity folderInfo = getFolderInfo();
        if (folderInfo != null) {
            setTrackingName("Z\u00e1znam T" + folderInfo.getClassNumber());
        }
    }

    @Override
    public final String getRecordTitle() {
        String title = super.getRecordTitle();
        if (selectedEntry.isEntrySelected() && !TextUtils.isEmpty(title)) {
            Integer lineNumber = null;
            try {
                RecordRow entry = form.getEntryByRowId(selectedEntry.insertIndex);
                lineNumber = entry.getInteger("cislo_radky");
            } catch (MissingColumnException | NullPointerException e) {
                // the title is shown without the line number
            }
            if (lineNumber != null) {
                title = title + " (#" + lineNumber + ")";
            }
        }
        return title;
    }

    @Override
    public final boolean canMoveToPosition(int depth, boolean force) {
        // Moving to depth 0 without force while an entry is shown returns to the master form
        // instead of delegating. Every path returns true.
        if (selectedEntry.isEntrySelected() && !force && depth == 0) {
            selectMasterRecord();
            return true;
        }
        super.canMoveToPosition(depth, force);
        return true;
    }

    public final int getSelectedTabId() {
        TabBar bar = folderTabBar;
        // The live selection is read from the tab bar, falling back to the stored field while the
        // bar is null.
        return bar == null ? selectedTabId : bar.selectedId;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Dialog mode skips the stale-data sync.
        if (!isDialogMode()) {
            syncIfStale();
        }
    }

    public void onTabSelected(int position) {
        // Switching tabs swaps the lower table's model and may show or hide it, then refreshes the
        // menu, whose sections depend on the selected tab.
        updateTableVisibility(true);
        invalidateMenuIfEditable();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The layout listener is removed before headerLayout is nulled, because removal needs the
        // view; the view fields are then cleared so the fragment holds no destroyed views.
        LayoutChangeListener listener = layoutListener;
        if (listener != null) {
            headerLayout.removeOnLayoutChangeListener(listener);
            layoutListener = null;
        }
        gestureLayout = null;
        headerLayout = null;
        masterPanel = null;
        tableView = null;
        splitHandle = null;
        TabBar bar = folderTabBar;
        if (bar != null) {
            ((HorizontalScrollView) bar.scrollView).getViewTreeObserver().removeOnGlobalLayoutListener((TabScrollListener) bar.layoutListener);
        }
        folderTabBar = null;
    }

    public final ArrayList buildFolderItems() {
        // Makes one tab item per relation tab, with its relation tab id as item id. The icon is
        // resolved once and cached on the record. A single folder uses its own icon. Several
        // folders use their shared icon when all non-null icons are equal, and otherwise the
        // resolver gets null. loadTabs clears the cache when a folder joins a group.
        ArrayList folderItems = new ArrayList<>();
        FolderIconResolver resolver = new FolderIconResolver(getBaseActivity(), 1);
        for (RelationRecord rel : (ArrayList<RelationRecord>) folderTabs.items) {
            int tabId = rel.relationTab.getRelationTabId();
            String tabTitle = rel.getLabel();
            if (rel.iconId == null) {
                ArrayList folders = rel.folders;
                String iconName;
                if (folders.size() == 1) {
                    iconName = ((VisibleFolderEntity) folders.get(0)).getFolder().getIcon();
                } else {
                    HashSet set = new HashSet<>();
                    for (VisibleFolderEntity folder : (ArrayList<VisibleFolderEntity>) folders) {
                        String icon = folder.getFolder().getIcon();
                        if (icon != null) {
                            set.add(icon);
                        }
                    }
                    iconName = set.size() == 1 ? (String) set.iterator().next() : null;
                }
                rel.iconId = resolver.resolveIconId(iconName);
            }
            int iconId = rel.iconId;
            folderItems.add(new ActionItem(tabTitle, tabId, iconId));
        }
        return folderItems;
    }

    public List buildTabItems() {
        // The leading tab has id -1, which the rest of the class treats as the form itself. Its
        // label is one of three strings, chosen by whether the folder has special tabs on an
        // editable form, or otherwise by whether either tab group has its single-entry flag set.
        ArrayList tabItems = new ArrayList<>();
        int hintResId;
        if (getFolderInfo().hasSpecialTabs() && isEditable2()) {
            hintResId = 2131755265;
        }
        else {
            FolderInfoEntity info = getFolderInfo();
            info.initFormTabGroups();
            boolean pageTabs = (Boolean) info.primaryTabGroup.singleEntryFlag.getValue();
            if (!pageTabs) {
                info.initFormTabGroups();
                pageTabs = (Boolean) info.secondaryTabGroup.singleEntryFlag.getValue();
            }
            if (pageTabs) {
                hintResId = 2131755266;
            }
            else {
                hintResId = 2131755267;
            }
        }
        String hint = requireContext().getString(hintResId);
        tabItems.add(new ActionItem(hint, -1, 0));
        tabItems.addAll(buildFolderItems());
        return tabItems;
    }

    public final boolean isEditable2() {
        // True only for an initialized form in a fragment that supports folders. It gates the
        // entries table adapter, the entry gestures and the entry menus.
        DataRecord record = this.form;
        return record != null && record.initialized && supportsFolders();
    }

    public final void loadTabs() {
        // Builds the relation tab state once per fragment and refills the tab bar on every call.
        // Relations whose folder the current user cannot see are skipped. Tabs marked dontGroup
        // stay separate. The others share one record per TabsGroupId key, and that record's folder
        // list grows while its cached icon and data are reset.
        if (folderTabBar == null) {
            return;
        }
        if (folderTabs == null) {
            // Relation tabs come pre-sorted from the folder info, so tab order and first-seen
            // label order follow that sort.
            Collection relations = getFolderInfo().getSortedRelationTabs();
            RecordId recordId = form.getRecordId();
            FolderTabsState tabs = new FolderTabsState();
            tabs.items = new ArrayList<>();
            tabs.itemsById = new SparseArray<>();
            ArrayList labelTabs = new ArrayList<>();
            UserEntity currentUser = HeliosMobile.getCurrentUser();
            HashMap groupedItems = new HashMap<>();
            for (RelationTabEntity relation : (ArrayList<RelationTabEntity>) relations) {
                VisibleFolderEntity folder = currentUser.getFolder(relation.getFolder().getFolderId());
                if (folder == null) {
                    continue;
                }
                boolean dontGroup = relation.isDontGroup();
                SparseArray tabsMap = tabs.itemsById;
                ArrayList tabsArray = tabs.items;
                RelationRecord tab;
                if (dontGroup) {
                    tab = new RelationRecord(relation, folder, recordId);
                    tabsArray.add(tab);
                    tabsMap.put(tab.relationTab.getRelationTabId(), tab);
                } else {
                    int folderGroup = folder.getFolder().getGroupId();
                    TabsGroupId groupId = new TabsGroupId(relation, folderGroup);
                    RelationRecord grouped = (RelationRecord) groupedItems.get(groupId);
                    if (grouped != null) {
                        grouped.folders.add(folder);
                        grouped.iconId = null;
                        grouped.cache = null;
                        continue;
                    }
                    tab = new RelationRecord(relation, folder, recordId);
                    tabsArray.add(tab);
                    tabsMap.put(tab.relationTab.getRelationTabId(), tab);
                    groupedItems.put(groupId, tab);
                }
                // Only the first record of each group reaches labelTabs, because merged folders
                // leave the loop through continue.
                labelTabs.add(tab);
            }
            // Records are grouped by label in first-seen order, so labels used more than once can
            // be found.
            LinkedHashMap map = new LinkedHashMap<>();
            for (Object record : labelTabs) {
                String label = ((RelationRecord) record).getLabel();
                Object list = map.get(label);
                if (list == null) {
                    list = new ArrayList<>();
                    map.put(label, list);
                }
                ((List) list).add(record);
            }
            // tabs sharing a label are told apart by their folder name or by a number
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                List list = (List) entry.getValue();
                if (list.size() <= 1) {
                    continue;
                }
                Iterable recordsInLabel = (Iterable) list;
                // If every record sharing the label holds a single folder whose name starts with
                // the label, each record is labelled with its folder name. Otherwise all of them
                // get a 1-based number, so two "Orders" tabs become "Orders(1)" and "Orders(2)".
                boolean allHasLabelPrefix = true;
                for (RelationRecord rel : (Iterable<RelationRecord>) recordsInLabel) {
                    String singleFolderName;
                    if (rel.folders.size() == 1) {
                        singleFolderName = rel.relationTab.getFolder().getFolderName();
                    } else {
                        singleFolderName = null;
                    }
                    if (singleFolderName != null) {
                        String label = rel.getLabel();
                        if (singleFolderName.startsWith(label)) {
                            continue;
                        }
                    }
                    allHasLabelPrefix = false;
                    break;
                }
                int i = 0;
                for (Object item : recordsInLabel) {
                    int index = i + 1;
                    // The counter check throws if the index ever wraps negative.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    RelationRecord rel = (RelationRecord) item;
                    rel.customLabel = allHasLabelPrefix ? (rel.folders.size() == 1 ? rel.relationTab.getFolder().getFolderName() : null) : rel.getLabel() + "(" + index + ")";
                    i = index;
                }
            }
            labelTabs.clear();
            this.folderTabs = tabs;
        }
        // Tabs show only when relation tabs exist and the form is absent or initialized. The bar
        // is cleared and refilled on each call, and a FormRunnable is posted to the tab container
        // to run after the new tabs are added.
        if (isRecordPresent()) {
            DataRecord record = this.form;
            if (record == null || record.initialized) {
                folderTabBar.setTabsVisible(true);
                ((LinearLayout) folderTabBar.tabContainer).removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                for (ActionItem tab2 : (List<ActionItem>) buildTabItems()) {
                    folderTabBar.addTab(tab2, inflater);
                }
                TabBar bar2 = folderTabBar;
                FormRunnable post = new FormRunnable(this, 4);
                ((LinearLayout) bar2.tabContainer).post(post);
                return;
            }
        }
        folderTabBar.setTabsVisible(false);
    }

    @Override
    public int getLayoutResId() {
        return 2131492999;
    }

    @Override
    public void handleFormResult(int requestCode, int resultCode, Object data) throws ConfigurationException {
        // Request code -2 goes straight to the scanner set up in getScanner. Other results pass to
        // the base class and are handled here only when the request code is this fragment's id.
        // The cases use the same numbers this class passes as dialog codes, such as 14 in
        // handleWfAction.
        if (requestCode == -2) {
            RowMarkHolder scanner = getScanner();
            if (scanner != null) {
                scanner.handleScanResult(resultCode, data);
            }
            return;
        }
        super.handleFormResult(requestCode, resultCode, data);
        if (requestCode != getId()) {
            return;
        }
        int mode;
        switch (resultCode) {
            case 11: {
                // The function dialog's result sets the lock id from the pressed button, the form
                // type from its action and the note from its text, then saves in that action's
                // mode.
                ButtonSpec result = (ButtonSpec) data;
                this.form.setLockId(result.buttonId);
                DataRecord record = this.form;
                int actionId = result.action;
                record.setType(actionId, null);
                this.form.note = result.text;
                saveRecord(getWfActionMode(actionId), true, false);
                return;
            }
            case 12: {
                IntPair pair = (IntPair) data;
                // Cases that carry an IntPair proceed only when its first value is 2; any other
                // answer is ignored.
                if (pair.first != 2) {
                    return;
                }
                // Called again with times false, so the locked-form question is not asked a second
                // time.
                showFunctionDialog(pair.second, false);
                return;
            }
            case 13: {
                IntPair pair2 = (IntPair) data;
                if (pair2.first != 2) {
                    return;
                }
                this.form.setLockId(pair2.second);
                this.form.note = null;
                saveRecord(1, true, false);
                return;
            }
            case 14: {
                IntPair pair3 = (IntPair) data;
                // Relations are validated again before the action is run again.
                if (pair3.first != 2 || !validateRelations()) {
                    return;
                }
                handleWfAction(pair3.second, false);
                return;
            }
            case 15: {
                IntPair pair4 = (IntPair) data;
                if (pair4.first != 2) {
                    return;
                }
                DataRecord record = this.form;
                int actionId = pair4.second;
                record.setType(actionId, null);
                mode = getWfActionMode(actionId);
                // Cases 15 and 16 set the form type, with 16 adding the comment text, and then
                // break to the shared save after the switch.
                break;
            }
            case 16: {
                ActionResult actionResult = (ActionResult) data;
                int actionId = actionResult.actionId;
                this.form.setType(actionId, actionResult.text);
                mode = getWfActionMode(actionId);
                break;
            }
            case 17: {
                if (((IntPair) data).first != 2) {
                    return;
                }
                // The index is read before selectMasterRecord resets it to 0, so the right entry
                // is removed from the form after its table row.
                int prevIndex = this.selectedEntry.insertIndex;
                TableAdapter rows = tableAdapter.adapter;
                if (rows != null) {
                    rows.removeRow(rows.selectedPosition, false);
                    rows.notifyDataSetChanged();
                }
                selectMasterRecord();
                this.form.entries.removeRow(prevIndex);
                return;
            }
            case 18: {
                // The folder picked in the relation dialog opens the template chooser, whose
                // answer comes back as case 21.
                int folderId = ((app.dialog.SelectionResult) data).folderId;
                new TemplateChooserDialog(getContext(), getParentFragment() == null ? this : getParentFragment(), folderId, null).showFragment(getId(), 21);
                return;
            }
            case 19: {
                IntPair pair8 = (IntPair) data;
                if (pair8.first != 2) {
                    return;
                }
                // A confirmed receipt prints in mode 2, which skips the confirmation step of mode
                // 1.
                printReceipt(pair8.second, 2);
                return;
            }
            case 20: {
                IntPair pair9 = (IntPair) data;
                int button = pair9.first;
                int templateId = pair9.second;
                int printMode;
                // The pressed button picks the print mode: one button id gives 3 and the other
                // gives 4. Any other button, such as the first of the three offered in
                // handleEetAction, does nothing.
                if (button != 2131755203) {
                    if (button != 2131755482) {
                        return;
                    }
                    printMode = 4;
                }
                else {
                    printMode = 3;
                }
                printReceipt(templateId, printMode);
                return;
            }
            case 21: {
                // The chosen folder and template for the selected relation tab are handed to the
                // form listener, if one is set.
                FolderSelection choice = (FolderSelection) data;
                FolderTabsState tabs = this.folderTabs;
                int tabId = getSelectedTabId();
                RelationRecord record = (RelationRecord) tabs.itemsById.get(tabId);
                int id = choice.folderId;
                RecordFormListener listener = this.formListener;
                if (listener != null) {
                    listener.onFieldChanged(record, id, choice.templateId);
                }
                return;
            }
            default:
                return;
        }
        saveRecord(mode, true, false);
    }

    @Override
    public final Integer getSelectedEntryId() {
        // An entry id is reported only while the form is dirty; otherwise the result is null.
        return this.dirty ? Integer.valueOf(selectedEntry.insertIndex) : null;
    }

    public final void setupGestures() {
        // Skipped when there is neither an editable entries table nor a relation tab. Otherwise
        // the table gets a dispatcher, and the gesture layout gets a detector built on a
        // GestureHandler for this fragment plus a touch listener that feeds it.
        if ((!form.hasEntries() || !isEditable2()) && !isRecordPresent()) {
            return;
        }
        tableView.setTableViewListener(new ActionDispatcher(13, this));
        GestureLinearLayout swipeLayout = gestureLayout;
        Context context = getContext();
        GestureHandler handler = (GestureHandler) (swipeLayout.gestureListener = new GestureHandler(this));
        swipeLayout.gestureDetector = new GestureDetectorCompat(context, handler);
        swipeLayout.setOnTouchListener(new ViewTouchListener(0, swipeLayout));
    }

    @Override
    public final void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        // These keys match the ones onCreateView reads back.
        out.putInt("recordForm:SELECTED_TAB_ID", getSelectedTabId());
        out.putInt("recordForm:MASTER_FORM_PAGE_TAB_ID", masterPageTabId);
        out.putInt("recordForm:ENTRIES_FORM_PAGE_TAB_ID", entriesPageTabId);
        out.putParcelable("recordForm:SELECTED_ENTRY", selectedEntry);
    }

    @Override
    public void onResult(ScanBatch result) {
        if (result != null) {
            // Only the first value of the scanned batch is used.
            selectSubject(result.getFirstResult().value);
        }
    }

    @Override
    public final Boolean loadForm(int initMode, boolean firstTime) {
        // A null result from the base class is passed on unchanged. On success with entries on an
        // editable form, the entries table adapter is built and TRUE is returned; every other case
        // returns FALSE.
        Boolean success = super.loadForm(initMode, firstTime);
        if (success == null) {
            return null;
        }
        if (success && this.form.hasEntries() && isEditable2()) {
            FolderInfoEntity folder = getFolderInfo();
            folder.initFormTabGroups();
            List itemList = folder.secondaryTabGroup.formTabs;
            RecordStore source = this.form.getEntries();
            app.folder2.RecordStore provider = getFolderProvider();
            tableAdapter = new FolderTableAdapter((ArrayList) itemList, source, provider);
            return Boolean.TRUE;
        }
        return Boolean.FALSE;
    }

    @Override
    public void getOffset() {
        // Refreshes the selection and the table after the form data changed. When the form is not
        // dirty and an entry is selected, the selection is kept only if the folder keeps entries
        // open. A row id that no longer exists is mapped to the entry at the same sorted position,
        // as long as the entry count is unchanged; otherwise the master is selected.
        if (!this.dirty && this.selectedEntry.isEntrySelected()) {
            if (!getFolderInfo().isKeepEntryOpen()) {
                NewEntryState state = this.selectedEntry;
                state.insertIndex = 0;
                state.selection = null;
            }
            else {
                NewEntryState state = this.selectedEntry;
                DataRecord form = this.form;
                int oldInsertIndex = state.insertIndex;
                if (oldInsertIndex != 0) {
                    if (form == null) {
                        state.insertIndex = 0;
                        state.selection = null;
                    }
                    else {
                        // The form must be loaded (new, existing or deleted) before its rowsById
                        // lookup below.
                        form.requireState(RecordState2.NEW, RecordState2.EXISTING, RecordState2.DELETED);
                        if (form.getEntries().rowsById.get(oldInsertIndex) == null) {
                            NewEntrySelectionInfo recordItem = state.selection;
                            if (recordItem != null) {
                                List indices = NewEntryState.buildEntryIndexList(form);
                                if (indices == null) {
                                    state.insertIndex = 0;
                                    state.selection = null;
                                }
                                else {
                                    // Example: a stored count of 5 and position 2, with current
                                    // sorted ids 3, 7, 9, 12 and 15, selects row 9; a count of 4
                                    // or 6 falls back to the master.
                                    int count = indices.size();
                                    if (recordItem.totalCount != count) {
                                        state.insertIndex = 0;
                                        state.selection = null;
                                    }
                                    else {
                                        // the entry moved: select the one now at the same position
                                        int index = ((Number) CollectionsKt.sorted(indices).get(recordItem.idxAfterInsert)).intValue();
                                        state.updateSelection(index, form);
                                    }
                                }
                            }
                            else {
                                state.insertIndex = 0;
                                state.selection = null;
                            }
                        }
                    }
                }
            }
        }
        // An adapter is created the first time entries become editable. An existing adapter
        // instead keeps its selected id in the sort state, drops its row adapter and is pointed at
        // the new entries store.
        if (tableAdapter == null && this.form.hasEntries() && isEditable2()) {
            FolderInfoEntity folder = getFolderInfo();
            folder.initFormTabGroups();
            List items = folder.secondaryTabGroup.formTabs;
            RecordStore source = this.form.getEntries();
            app.folder2.RecordStore provider = getFolderProvider();
            tableAdapter = new FolderTableAdapter((ArrayList) items, source, provider);
        }
        else {
            FolderTableAdapter updated = tableAdapter;
            if (updated != null) {
                RecordStore source = this.form.getEntries();
                TableAdapter rows = updated.adapter;
                if (rows != null) {
                    StackTraceLimiter state = updated.sortState;
                    state.stackLimit = rows.selectedId;
                }
                updated.adapter = null;
                updated.folder = source;
            }
        }
        // Adapter selection follows the form: row id 0 clears it with -1, and any other id selects
        // that entry.
        if (tableAdapter != null) {
            TableView tableView = this.tableView;
            if (tableView != null) {
                tableView.updateAdapter(true);
            }
            int id = this.selectedEntry.insertIndex;
            if (id == 0) {
                tableAdapter.select(-1);
            } else {
                tableAdapter.selectEntry(id);
            }
        }
        // Listeners are told of a change to the master (0), with the selected entry id, which is
        // null unless the form is dirty.
        this.form.onChange(0, null, getSelectedEntryId());
        // View work runs only while the fragment is attached, and the #protect_entries listener is
        // added again, ignoring a header without that column.
        if (isAdded()) {
            rebuildForm(false);
            loadTabs();
            setupGestures();
            DataRecord record = this.form;
            try {
                record.getHeader().addListener("#protect_entries", this);
            }
            catch (Exception ignored) {
            }
            focusFirstField();
        }
    }

    public final void updateTableHeight(boolean userAction) {
        // Re-applies the split while the table is visible (0 is View.VISIBLE), using 0.625 when no
        // ratio can be computed.
        View view = tableView;
        if (view != null && view.getVisibility() == 0) {
            Float ratio = computeSplitRatio();
            animateSplit(ratio == null ? 0.625f : ratio.floatValue(), true, userAction, null);
        }
    }

    public final Float computeSplitRatio() {
        // Prefers the ratio saved on the visible folder for the current form type. With none
        // saved, it uses the header's share of the gesture layout, margins included, capped at
        // 0.625, and returns null while either height is still zero. Example: a 1000 px layout
        // with a 300 px header and 20 px of margins gives 0.32, and minSplitRatio becomes 0.2.
        float height = gestureLayout.getHeight();
        float header = headerLayout.getHeight();
        if (header > 0.0f) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerLayout.getLayoutParams();
            header += (float) (layoutParams.topMargin + layoutParams.bottomMargin);
        }
        Float ratio;
        if (height > 0.0f && header > 0.0f) {
            float headerRatio = header / height;
            ratio = headerRatio;
            minSplitRatio = Math.min(headerRatio, 0.2f);
        }
        else {
            ratio = null;
        }
        Float saved;
        if (selectedEntry.isEntrySelected()) {
            saved = getVisibleFolder().getEntriesFormRatio();
        }
        else {
            saved = getVisibleFolder().getMasterFormRatio();
        }
        return saved == null && ratio != null ? Float.valueOf(Math.min(ratio.floatValue(), 0.625f)) : saved;
    }

    public final void saveTableHeight(Float ratio) {
        // Stores the ratio for the master or entries form on the visible folder and writes it to
        // the database, creating the DAO on first use. A database error is shown, and the
        // in-memory value stays set.
        VisibleFolderEntity folder = getVisibleFolder();
        if (selectedEntry.isEntrySelected()) {
            folder.setEntriesFormRatio(ratio);
        }
        else {
            folder.setMasterFormRatio(ratio);
        }
        try {
            DatabaseHelper helper = HeliosMobile.getDatabaseHelper();
            if (helper.visibleFolderDao == null) {
                helper.visibleFolderDao = (VisibleFolderDao) helper.getDao(VisibleFolderEntity.class);
            }
            helper.visibleFolderDao.update(folder);
        }
        catch (SQLException e) {
            ViewFinder.showError(getContext(), e);
        }
    }

    public final void updateTableVisibility(boolean animate) {
        // The table is wanted when a relation tab is selected or an entries adapter exists. Only a
        // change of visibility animates. Hiding moves the split to 1.0. Showing makes the views
        // visible but animates only once a ratio exists. The model is set every time the table is
        // wanted.
        if (tableView == null) {
            return;
        }
        boolean z;
        if (getSelectedTabId() <= 0 && tableAdapter == null) {
            z = false;
        }
        else {
            z = true;
        }
        if ((tableView.getVisibility() != 8) != z) {
            if (z) {
                tableView.setVisibility(View.VISIBLE);
                splitHandle.setVisibility(View.VISIBLE);
            }
            Float ratioOrNull = computeSplitRatio();
            if (!z || ratioOrNull != null) {
                float ratio = z ? ratioOrNull.floatValue() : 1.0f;
                // The FormRunnable callback differs by direction: 2 after showing and 5 after
                // hiding.
                animateSplit(ratio, z, animate, new FormRunnable(this, z ? 2 : 5));
            }
        }
        if (z) {
            // The form tab (-1) shows the entries adapter, and a relation tab shows its own table
            // model.
            if (getSelectedTabId() == -1) {
                tableView.setModel(tableAdapter, true);
            }
            else {
                TableModel model = ((RelationRecord) folderTabs.itemsById.get(getSelectedTabId())).getModel();
                tableView.setModel(model, true);
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Dispatches by menu group. Workflow actions and functions run after relation validation
        // on a locked form. Print and receipt items are checked here. Everything else goes to
        // handleMenuItem.
        if (!isAdded()) {
            return false;
        }
        if (item.getGroupId() == 2131296810) {
            if (!form.isLocked() || validateRelations()) {
                handleWfAction(item.getItemId(), true);
            }
        }
        else if (item.getGroupId() == 2131296495) {
            if (!form.isLocked() || validateRelations()) {
                showFunctionDialog(item.getItemId(), true);
            }
        }
        else {
            if (item.getGroupId() != 2131296610) {
                return handleMenuItem(item);
            }
            int itemId = item.getItemId();
            int templateId = item.getItemId();
            // receipt templates have negative item ids, print templates positive ones
            if (itemId < 0) {
                printReceipt(templateId * -1, 1);
            }
            else if (getRecordNumber() <= 0) {
                ViewFinder.showAlert(getBaseActivity(), 2131755435, 2131755439);
            }
            else if (!form.isLocked() && !form.canEdit()) {
                // The print runs in an InitializeTask that gets the template id.
                new InitializeTask(this, templateId).execute(new Void[0]);
            }
            else {
                ViewFinder.showAlert(getBaseActivity(), 2131755435, 2131755438);
            }
        }
        return true;
    }

    public final void rebuildForm(boolean animate) {
        buildForm(false, getView(), animate);
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The menu is only built once the form is initialized and a session exists; otherwise it
        // is left unchanged.
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            DataRecord record = this.form;
            if (record != null && record.initialized && HeliosMobile.instance.session != null) {
                buildOptionsMenu(menu, activity);
            }
        }
    }

    public final void buildForm(boolean initial, View root, boolean animate) {
        // Rebuilds the field views of the master or of the selected entry. It detaches the old
        // header layout listener and clears the field container and page tabs. It stops early for
        // a pending or uninitialized form. Otherwise it builds rows for the current page,
        // publishes the field views to the form, attaches a new layout listener and picks the
        // focus field.
        LayoutChangeListener oldListener = layoutListener;
        EditorFieldBase focusField = null;
        if (oldListener != null) {
            headerLayout.removeOnLayoutChangeListener(oldListener);
            layoutListener = null;
        }
        long startTime = System.nanoTime();
        FirebasePerformance.getInstance();
        // The trace always starts, but attributes are added and the trace is stopped only when the
        // build took more than 0.1 s.
        Trace trace = FirebasePerformance.getInstance().newTrace("generate_form");
        trace.start();
        container.removeAllViews();
        ((LinearLayout) pageTabBar.tabContainer).removeAllViews();
        TabBar pageTabs = pageTabBar;
        FolderInfoEntity folderInfo = getFolderInfo();
        folderInfo.initFormTabGroups();
        boolean showPageTabs;
        // Page tabs show when either tab group has its single-entry flag set.
        if (!(Boolean) folderInfo.primaryTabGroup.singleEntryFlag.getValue()) {
            folderInfo.initFormTabGroups();
            showPageTabs = (Boolean) folderInfo.secondaryTabGroup.singleEntryFlag.getValue();
        }
        else {
            showPageTabs = true;
        }
        pageTabs.setTabsVisible(showPageTabs);
        // A pending form leaves the container empty and returns before any row is built.
        if (form.pending) {
            return;
        }
        // An uninitialized form shows a placeholder and still updates the table visibility.
        if (!form.initialized) {
            View placeholder = LayoutInflater.from(getContext()).inflate(2131492934, container, false);
            container.addView(placeholder);
            updateTableVisibility(false);
            return;
        }
        FolderInfoEntity folder = getFolderInfo();
        Collection pages;
        ArrayList fields;
        ActionModeAnimationListener rowContext;
        List pageTitles;
        RecordRow row;
        // Row id 0 builds the master header from the primary tab group and the standard relations.
        // Any other id builds that entry from the secondary group and the special relations, with
        // an animation listener for its row.
        if (selectedEntry.insertIndex == 0) {
            folder.initFormTabGroups();
            pages = (Collection) ((List) folder.primaryTabGroup.tabGroups.getValue()).get(masterPageTabId);
            folder.initRelationGroups();
            fields = folder.standardRelations;
            row = form.getHeader();
            form.getHeader();
            folder.initFormTabGroups();
            pageTitles = (List) folder.primaryTabGroup.tabNames.getValue();
            pageTabBar.selectTab(masterPageTabId);
            rowContext = null;
        }
        else {
            folder.initFormTabGroups();
            pages = (Collection) ((List) folder.secondaryTabGroup.tabGroups.getValue()).get(entriesPageTabId);
            folder.initRelationGroups();
            fields = folder.specialRelations;
            row = form.getEntryByRowId(selectedEntry.insertIndex);
            DataRecord record = form;
            rowContext = record.getAnimationListener(record.getEntryByRowId(selectedEntry.insertIndex));
            folder.initFormTabGroups();
            pageTitles = (List) folder.secondaryTabGroup.tabNames.getValue();
            pageTabBar.selectTab(entriesPageTabId);
        }
        updateHeader(!initial);
        if (!pageTitles.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            for (int i = 0; i < pageTitles.size(); i++) {
                String pageTitle = (String) pageTitles.get(i);
                // Page tabs use their index as id, matching masterPageTabId and entriesPageTabId.
                NavigationItem pageTab = new NavigationItem(pageTitle, i, 0);
                pageTabBar.addTab(pageTab, inflater);
            }
        }
        boolean readOnlyForm = isReadOnlyForm();
        FormTabBuilder builder = createFormAdapter(fields, pages);
        for (View fieldView : (ArrayList<View>) builder.buildRows(row, rowContext, container, root, readOnlyForm)) {
            container.addView(fieldView);
        }
        updateTableVisibility(false);
        if (initial) {
            FolderTableAdapter adapter = tableAdapter;
            // Only on the first build, the table scrolls to the adapter's current row when the
            // recorded index is -1 and a row is current.
            if (adapter != null && selectedEntry.insertIndex == -1 && adapter.getCurrentRow() != -1) {
                TableView view = tableView;
                int position = tableAdapter.getCurrentRow();
                view.listView.setSelection(position);
            }
        }
        invalidateMenuIfEditable();
        refreshFields();
        // The builder's map of field name to weak view reference is handed to the form and cached
        // on the header or row expression scope, tagged with the entry id.
        HashMap fieldViews = (HashMap) builder.pathSegments;
        form.onChange(selectedEntry.insertIndex, fieldViews, null);
        DataRecord record = form;
        int entryId = selectedEntry.insertIndex;
        ExprDispatcher scope;
        if (entryId == 0) {
            scope = record.headerCache;
            if (scope != null) {
                scope.version = entryId;
                scope.cache = fieldViews;
            }
        }
        else {
            scope = record.rowCache;
            if (scope != null) {
                scope.version = entryId;
                scope.cache = fieldViews;
            }
        }
        // A new layout listener replaces the one removed at the start, so at most one is attached
        // to the header.
        LayoutChangeListener listener = layoutListener = new LayoutChangeListener(this, animate);
        headerLayout.addOnLayoutChangeListener(listener);
        // the first item with focus order 0 gets the focus once the form is shown
        FormTabItemEntity focusItem = null;
        // Pages are searched in order, and the first item with focus order 0 found in any page
        // wins.
        for (FormTabEntity page : (Collection<FormTabEntity>) pages) {
            Iterator iterator = page.iterator();
            Optional found;
            while (true) {
                if (!iterator.hasNext()) {
                    found = Optional.absent();
                    break;
                }
                Object item = iterator.next();
                Integer order = ((FormTabItemEntity) item).getTabIndex();
                if (order != null && order.intValue() == 0) {
                    found = Optional.of(Objects.requireNonNull(item));
                    break;
                }
            }
            focusItem = (FormTabItemEntity) found.orNull();
            if (focusItem != null) {
                break;
            }
        }
        if (focusItem != null) {
            Reference reference = (WeakReference) fieldViews.get(focusItem.getName());
            if (reference != null) {
                View fieldView = (View) reference.get();
                if (fieldView instanceof EditorFieldBase) {
                    focusField = (EditorFieldBase) fieldView;
                }
            }
        }
        if (focusField != null) {
            focusFieldRef = new WeakReference<>(focusField);
        }
        // Example: a 150 ms build gives 0.15 s, so the trace records the initialization, class,
        // record, form type and entry count before it stops.
        if ((System.nanoTime() - startTime) / 1E09 > 0.1) {
            trace.putAttribute("initialization", HeliosMobile.getCurrentUser().getInitialization().getName());
            trace.putAttribute("record_class", String.valueOf(folder.getClassNumber()));
            trace.putAttribute("record_id", String.valueOf(getRecordNumber()));
            trace.putAttribute("form", selectedEntry.insertIndex == 0 ? "master" : "entry");
            RecordStore entries = this.form.getEntries();
            trace.putMetric("entry_count", entries != null ? entries.rows.size() : 0L);
            trace.stop();
        }
    }

    public final void animateSplit(float ratio, boolean add, boolean animate, Runnable callback) {
        // Sets the form panel's share of the split through layout weights, using the gesture
        // layout's height as the total weight, or 100 before layout. When showing, the ratio is
        // clamped to between minSplitRatio and 0.7. A change smaller than one unit's share only
        // runs the callback. With animate, a 200 ms decelerating animator drives the weights;
        // otherwise they are set at once.
        int height = gestureLayout.getHeight();
        int steps = height > 0 ? height : 100;
        if (add) {
            ratio = Math.min(Math.max(minSplitRatio, ratio), 0.7f);
        }
        float oldRatio = 0.0f;
        if (height > 0) {
            // The current ratio is the table's top over the total height; a table at the very top
            // (y 0) counts as 1.0.
            float y = tableView.getY();
            if (y > 0.0f) {
                oldRatio = y / height;
            } else {
                oldRatio = 1.0f;
            }
            // Example: with 800 px, differences below 1/800 are ignored. Before layout, oldRatio
            // stays 0 and this check is skipped.
            if (Math.abs(oldRatio - ratio) < 1.0f / steps) {
                if (callback != null) {
                    callback.run();
                }
                return;
            }
        }
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(oldRatio, ratio).setDuration(200L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new WeightAnimatorListener(this, steps));
            if (callback != null) {
                animator.addListener(new AnimationEndListener(callback));
            }
            animator.start();
        }
        else {
            // Example: a height of 800 and a ratio of 0.5 give a weight of 400 to the form panel
            // and 400 to the table; weights are only written when they change.
            int m = Math.round(ratio * steps);
            int i = steps - m;
            View view = masterPanel;
            float masterWeight = m;
            if (view != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                if (layoutParams.weight != masterWeight) {
                    layoutParams.weight = masterWeight;
                    view.setLayoutParams(layoutParams);
                }
            }
            View view2 = tableView;
            float tableWeight = i;
            if (view2 != null) {
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) view2.getLayoutParams();
                if (layoutParams2.weight != tableWeight) {
                    layoutParams2.weight = tableWeight;
                    view2.setLayoutParams(layoutParams2);
                }
            }
            if (callback != null) {
                callback.run();
            }
        }
    }

    public final void focusFirstField() {
        // Focuses the chosen field at most once per selection, and only while the fragment is
        // visible and the form is loaded; a cleared reference leaves focus unchanged.
        if (!fieldFocused && getUserVisibleHint() && !this.form.pending && this.form.initialized) {
            fieldFocused = true;
            Reference reference = focusFieldRef;
            EditorFieldBase ref;
            if (reference != null) {
                ref = (EditorFieldBase) reference.get();
            } else {
                ref = null;
            }
            if (ref != null) {
                ref.focusEditor(true);
            }
        }
    }

    /**
     * Every editor among the field views in the container redraws its background from its value,
     * its required flag and its focus.
     */
    public final void refreshFields() {
        ArrayList<View> views = new ArrayList<>();
        views.add(container);
        // The list works as a breadth-first queue that grows while it is walked; editor views are
        // updated but not descended into.
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view instanceof EditorFieldBase) {
                ((EditorFieldBase) view).updateBackground();
            }
            else if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
    }

    public final void selectTab(int id) {
        // Does nothing when the bar declines the id. Otherwise it stores the id and updates the
        // table and menu, showing any error instead of throwing it.
        if (!folderTabBar.selectTab(id)) {
            return;
        }
        selectedTabId = id;
        try {
            onTabSelected(folderTabBar.selectedId);
        } catch (Exception e) {
            e.printStackTrace();
            BaseActivity activity = getBaseActivity();
            if (activity != null) {
                ViewFinder.showError(activity, e);
            }
        }
    }

    public final void selectEntry(int rowId) {
        // Updates the selection, scrolls to the top when the record changed, rebuilds the form and
        // refocuses. On failure the error is shown and the previous record, master or entry, is
        // selected again.
        NewEntryState state = selectedEntry;
        int prevInsertIndex = state.insertIndex;
        try {
            state.updateSelection(rowId, form);
            if (selectedEntry.insertIndex != prevInsertIndex) {
                scrollView.scrollTo(0, 0);
            }
            rebuildForm(true);
            if (selectedEntry.insertIndex != prevInsertIndex) {
                fieldFocused = false;
                focusFirstField();
            }
        } catch (Exception e) {
            BaseActivity activity = getBaseActivity();
            if (activity != null) {
                ViewFinder.showError(activity, e);
            }
            if (prevInsertIndex == 0) {
                selectMasterRecord();
            } else {
                selectEntry(prevInsertIndex);
            }
        }
    }

    public final void selectMasterRecord() {
        // Follows the same steps as selectEntry for row id 0, with the adapter told first;
        // tableAdapter must not be null here.
        NewEntryState state = selectedEntry;
        int prevInsertIndex = state.insertIndex;
        state.insertIndex = 0;
        state.selection = null;
        tableAdapter.selectEntry(0);
        if (selectedEntry.insertIndex != prevInsertIndex) {
            scrollView.scrollTo(0, 0);
        }
        rebuildForm(true);
        if (selectedEntry.insertIndex != prevInsertIndex) {
            fieldFocused = false;
            focusFirstField();
        }
    }

    public void scanSingle() {
        // Opens a single-scan dialog when the scanner could be created.
        RowMarkHolder scanner = getScanner();
        if (scanner != null) {
            scanner.showScanDialog(ScanMode.SINGLE_SCAN, 0);
        }
    }

    public final void printReceipt(int templateId, int mode) {
        // The index of templates by id is built once per folder under its lock, and checked again
        // inside the lock so only one thread builds it. Mode 1 only asks for confirmation through
        // handleEetAction. Other modes save a locked form first, after validation, and then send
        // on a new thread.
        FolderInfoEntity folder = this.form.dataSource.folderInfo;
        if (folder.receiptTemplatesById == null) {
            Object lock = folder.receiptLock;
            synchronized (lock) {
                if (folder.receiptTemplatesById == null) {
                    SparseArray index = new SparseArray<>();
                    for (ReceiptTemplateEntity template : (ArrayList<ReceiptTemplateEntity>) folder.getReceiptTemplateList()) {
                        index.put(template.getReceiptTemplateId(), template);
                    }
                    folder.receiptTemplatesById = index;
                }
            }
        }
        ReceiptTemplateEntity receipt = (ReceiptTemplateEntity) folder.receiptTemplatesById.get(templateId);
        DataRecord dataRecord;
        AbstractReceiptSender sender;
        try {
            // A form that is not a receipt sender shows an error and stops.
            sender = (AbstractReceiptSender) (dataRecord = this.form);
        } catch (ClassCastException e) {
            ViewFinder.showError(getBaseActivity(), getString(2131755499), "T\u0159\u00edda nepodporuje EET");
            return;
        }
        if (mode == 1) {
            handleEetAction(templateId, sender, receipt.getEetMode());
            return;
        }
        if (dataRecord.isLocked()) {
            if (!validateRelations()) {
                return;
            }
            saveRecord(0, false, false);
        }
        // Mode 4, a never-confirm policy or an accepted receipt send through the dispatch task.
        // Otherwise the receipt sender runs. Both paths run on a new thread.
        if (mode == 4 || receipt.getEetMode() == ConfirmPolicy.Never || sender.hasAcceptedReceipt()) {
            new Thread(new DispatchTask(this, 19, receipt)).start();
        } else {
            new Thread(new ActionRunnable(this, sender, receipt, 9)).start();
        }
    }

    public void handleEetAction(final int templateId, AbstractReceiptSender receiptSender, ConfirmPolicy policy) {
        boolean hasReceipt = receiptSender.hasAcceptedReceipt();
        // A never-confirm policy or an accepted receipt gets a simple confirmation. Otherwise
        // ordinal 1 offers a three-button choice answered by result 20, and ordinal 2 a
        // confirmation answered by result 19. Other ordinals show nothing.
        if (policy != ConfirmPolicy.Never && !hasReceipt) {
            int ordinal = policy.ordinal();
            if (ordinal != 1) {
                if (ordinal == 2) {
                    Fragment frag = getParentFragment() != null ? getParentFragment() : this;
                    int msg = form.isLocked() ? 2131755224 : 2131755221;
                    String[] args = new String[0];
                    ViewFinder.showDialog(frag, frag.getId(), 19, templateId, false, true, 2131755203, msg, args);
                }
            } else {
                Fragment frag = getParentFragment() != null ? getParentFragment() : this;
                // These button ids are the values case 20 compares to pick print mode 3 or 4.
                int[] buttons = {2131755120, 2131755482, 2131755203};
                int msg = form.isLocked() ? 2131755223 : 2131755222;
                String[] args = new String[0];
                ViewFinder.showCustomDialog(frag, 0, 20, templateId, buttons, false, frag.getString(2131755203), msg, args);
            }
            return;
        }
        // This confirmation is answered as case 19, which calls printReceipt in mode 2.
        Fragment frag = getParentFragment() != null ? getParentFragment() : this;
        int msg = form.isLocked() ? 2131755496 : 2131755495;
        String[] args = new String[0];
        ViewFinder.showDialog(frag, frag.getId(), 19, templateId, false, true, 2131755499, msg, args);
    }

    @Override
    public void onScanResult(ScanEvent event) {
        // A scan without a code reopens the single-scan dialog.
        String query = event.code;
        if (query != null) {
            selectSubject(query);
        }
        else {
            scanSingle();
        }
    }

    @Override
    public final void onFieldChanged(Record source, String prop) {
        // Only #protect_entries matters here, because it decides whether the entry menus show.
        if ("#protect_entries".equals(prop)) {
            invalidateMenuIfEditable();
        }
    }

    @Override
    public final void reloadRecord() {
        // After a reload the split is recalculated as a user action.
        super.reloadRecord();
        updateTableHeight(true);
    }

    @Override
    public final void attachForm(DataRecord record) {
        // Registers for record changes and for #protect_entries on the header; a header without
        // that column is ignored.
        record.listeners.add(this);
        try {
            record.getHeader().addListener("#protect_entries", this);
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public final void setUserVisibleHint(boolean isVisible) {
        // This refocus does not check fieldFocused, so a resumed fragment that becomes visible
        // focuses its field again.
        super.setUserVisibleHint(isVisible);
        if (isResumed() && isVisible) {
            Reference reference = focusFieldRef;
            EditorFieldBase ref;
            if (reference != null) {
                ref = (EditorFieldBase) reference.get();
            } else {
                ref = null;
            }
            if (ref != null) {
                ref.focusEditor(true);
            }
        }
    }

    @Override
    public final void changeRecordNumber(int recordId) {
        // Points every relation tab at the new record id. A built model whose selection differs is
        // refreshed, and a model without a relation tab throws.
        super.changeRecordNumber(recordId);
        if (folderTabs != null) {
            DataRecord record = this.form;
            if (record != null) {
                RecordId recId = record.getRecordId();
                for (RelationRecord rel : (ArrayList<RelationRecord>) folderTabs.items) {
                    rel.recordId = recId;
                    app.table.FolderTableModel model = rel.model;
                    if (model != null) {
                        if (model.relationTab == null) {
                            throw new UnsupportedOperationException("table model nepodporuje filtrov\u00e1n\u00ed pro z\u00e1lo\u017eky");
                        }
                        if (!recId.equals(model.recordSelection)) {
                            model.recordSelection = recId;
                            model.onDataRefreshed(true);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void rejectItems(int historyId) {
        // When getView() is null, only the selection state is set. Otherwise only positive ids cause an
        // entry to be selected.
        if (getView() == null) {
            NewEntryState state = this.selectedEntry;
            DataRecord record = this.form;
            if (historyId == 0) {
                state.insertIndex = 0;
                state.selection = null;
            } else {
                state.updateSelection(historyId, record);
            }
        }
        else if (historyId > 0) {
            selectEntry(historyId);
        }
    }

    @Override
    public final void onRecordChanged() {
        // The follow-up runs on a new thread.
        new Thread(new FormRunnable(this, 3)).start();
    }

    @Override
    public final void detachForm(DataRecord record) {
        record.listeners.remove(this);
        try {
            RecordRow header = record.getHeader();
            // All three listener maps are cleared, and errors from a missing header are ignored,
            // as in attachForm.
            header.intValues.removeListener("#protect_entries", this);
            header.doubleValues.removeListener("#protect_entries", this);
            header.stringValues.removeListener("#protect_entries", this);
        }
        catch (Exception ignored) {
        }
    }
}
