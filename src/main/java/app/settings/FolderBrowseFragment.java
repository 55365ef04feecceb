/*
 * Browses one folder, chosen by the FOLDER_ID argument, in a table backed by a FolderTableModel
 * over that folder's RecordStore database, and lets the user search it by barcode or typed value.
 * Scan input arrives either from the EventBus ScanEvent subscription, which is live between
 * onResume and onPause, or from the RowMarkHolder scan dialog through onResult, and every path
 * ends in searchFolder. searchFolder runs SQL over the primary tab group's columns. No match shows
 * a toast, one match opens that record as a new page, and several matches apply the search
 * condition as a filter on the table model. While a filter is set, the scan menu item clears it,
 * and the add item opens a template chooser whose result creates a new record.
 */
package app.settings;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import app.table.RelationJoinCollector;

import app.barcode.ResultCallback;
import app.barcode.ScanBatch;
import app.barcode.ScanMode;
import app.dialog.FolderSelection;
import app.dialog.TemplateChooserDialog;
import events.ScanEvent;
import app.filter.ColumnCondition;
import app.filter.FilterCondition;
import app.filter.MatchMode;
import app.folder.RowMarkHolder;
import app.folder2.FolderManager;
import app.folder2.RecordStore;
import app.form.EditMode;
import app.form.RecordBase;
import grid.TableModel;
import app.maps.ViewFinder;
import app.table.BaseTableSource;
import app.table.FolderTableModel;
import app.ui2.FolderIconResolver;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.RelationEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.db.entities.VisibleFolderEntity;
import cz.quamefen.heliosmobile.gui.activities.HomeActivity;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderBrowseFragment extends WorklistBaseFragment implements ResultCallback {

    /**
     * Created lazily by getScanHelper; it stays null while the folder info or default item is
     * missing, so a later call tries again.
     */
    public RowMarkHolder scanController;

    @Override
    public final BaseTableSource createModel() {
        FolderManager manager = HeliosMobile.instance.session;
        FolderTableModel model;
        if (manager != null) {
            RecordStore store = manager.getFolderCache(getFolderId());
            VisibleFolderEntity folder = store.visibleFolder;
            if (folder == null) {
                throw new NullPointerException("Record manager nebyl nakonfigurov\u00e1n pro vytv\u00e1\u0159en\u00ed p\u0159ehledov\u00fdch model\u016f.");
            }
            List list = Collections.singletonList(folder);
            SQLiteDatabase database = store.database;
            model = new FolderTableModel(database, list, null, null, null);
        } else {
            model = null;
        }
        return model;
    }

    @Override
    public final int getTableType() {
        return 1;
    }

    @Override
    public final String getTitle() {
        return getFolderInfo().getFolderName();
    }

    @Override
    public final int getIconId(FolderIconResolver resolver) {
        return resolver.resolveIconId(getFolderInfo().getIcon());
    }

    /**
     * Returns -1 when there are no arguments or they lack FOLDER_ID.
     */
    @Override
    public final int getFolderId() {
        Bundle args = getArguments();
        return args != null ? args.getInt("FOLDER_ID", -1) : -1;
    }

    /**
     * Expects an active session and folder info for the current folder id. The query is matched
     * with EQUALS against every column of the primary tab group.
     */
    public final void searchFolder(String query) {
        final int folderId = getFolderId();
        RecordStore fc = HeliosMobile.instance.session.getFolderCache(folderId);

        FolderInfoEntity info = getFolderInfo();
        info.initFormTabGroups();

        // Each item contributes one column: a relation item gives the relation column with
        // "_refer" for references or "_nazev" otherwise, for example "partner" becoming
        // "partner_refer". The concatenation is never null, so the attribute column is used only
        // for items without a relation.
        List formItems = (List) info.primaryTabGroup.items.getValue();
        MatchMode mode = MatchMode.EQUALS;
        Iterable iterable = (Iterable) formItems;
        // collectionSizeOrDefault returns the size for a Collection and 10 for any other Iterable,
        // giving the list's initial capacity.
        ArrayList columns = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
        Iterator iterator = iterable.iterator();
        while (iterator.hasNext()) {
            AbstractTabItemEntity item = (FormTabItemEntity) iterator.next();
            RelationEntity relation = item.getRelation();
            String column;
            if (relation == null || (column = (relation.getColumnName() + (item.isRelationReference() ? "_refer" : "_nazev"))) == null) {
                column = item.getAttribute().getColumnName();
            }
            columns.add(column);
        }
        // The same condition object is later put on the table model when several rows match.
        ColumnCondition condition = new ColumnCondition(columns, mode, query);
        FilterCondition[] conditions = {condition};

        // Record numbers of the folder's rows whose search columns match the query.
        StringBuilder builder = new StringBuilder("SELECT sm.record_number");
        FolderInfoEntity folderInfo = fc.folderInfo;
        // Joining subject on record number and the effective class number limits results to
        // records of this folder's class.
        StringBuilder fromClause = builder.append(" FROM " + folderInfo.getMasterTableName()
                + " m JOIN subject sm ON (m.record_number=sm.record_number AND sm.nonsub_class_id=" + folderInfo.getEffectiveClassNumber() + ")");
        List folders = Collections.singletonList(folderInfo);
        RelationJoinCollector joins = new RelationJoinCollector("");
        // toSql runs before the joins are appended, so any joins it adds to the collector appear
        // after FROM and before WHERE.
        StringBuilder whereClause = new StringBuilder().append(conditions[0].toSql(folders, joins, "sm", "m"));
        // " WHERE 1=1" is a fixed WHERE clause to which the condition's SQL is appended unchanged.
        String sql = fromClause.append(joins).append(" WHERE 1=1").append(whereClause).toString();
        Cursor cursor = fc.database.rawQuery(sql, null);
        List<Integer> ids = new ArrayList<>();
        while (cursor.moveToNext()) ids.add(Integer.valueOf(cursor.getInt(0)));
        cursor.close();
        if (ids.isEmpty()) {
            Toast.makeText(requireContext(), R.string.search_no_row_found, Toast.LENGTH_LONG).show();
        } else if (ids.size() == 1) {
            Toast.makeText(requireContext(), R.string.search_one_row_found, Toast.LENGTH_LONG).show();
            final int recordId = ids.get(0);
            if (this.browseListener != null) {
                ViewFinder.hideKeyboard(requireActivity());
                HomeActivity activity = (HomeActivity) (this.browseListener);
                RecordBase record;
                try {
                    // Builds the record for the found id with the folder's resolved template; on
                    // failure the error is shown and no page is pushed.
                    record = RecordBase.newInstance(recordId, folderId, TemplateChooserDialog.resolveTemplateSafe(folderId), EditMode.NORMAL, null, null);
                } catch (Exception e) {
                    ViewFinder.showError(activity, e);
                    record = null;
                }
                if (record != null) {
                    pushPage(record, 1, null);
                    activity.showStackTop(this, false, false);
                }
            }
        } else {
            Toast.makeText(requireContext(), R.string.search_many_rows_found, Toast.LENGTH_LONG).show();
            // For several hits, the table is filtered by the search condition and the menu is
            // invalidated, so onPrepareOptionsMenu switches the scan icon to the clear icon.
            FolderTableModel model = (FolderTableModel) this.table.getModel();
            if (model != null) {
                this.table.suspendLoading(false);
                model.filterCondition = condition;
                model.onDataRefreshed(true);
                this.requireActivity().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Needs the primary tab group's default item, whose barcode-search setting configures the
     * holder. position is set to -2, and onResult hands results with requestCode -2 to this
     * holder's handleScanResult.
     */
    public final RowMarkHolder getScanHelper() {
        if (this.scanController == null) {
            FolderInfoEntity folderInfo = this.getFolderInfo();
            if (folderInfo != null) {
                folderInfo.initFormTabGroups();
                FormTabItemEntity itemEntity = (FormTabItemEntity) folderInfo.primaryTabGroup.defaultItem.getValue();
                if (itemEntity != null) {
                    this.scanController = new RowMarkHolder(itemEntity.getBarcodeSearch(), this, this, this.getResources().getString(R.string.search_panel_title));
                    this.scanController.position = (-2);
                }
            }

        }
        return this.scanController;
    }

    public final FolderInfoEntity getFolderInfo() {
        UserEntity userEntity = HeliosMobile.getCurrentUser();
        // Null when no user is logged in; callers check for it.
        return userEntity == null ? null : userEntity.getFolderInfo(getFolderId());
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FolderInfoEntity folderInfo = getFolderInfo();
        if (folderInfo != null) setTrackingName("Pořadač T" + folderInfo.getClassNumber());
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            // The chooser is shown with request code 1; onResult turns a resultCode of 1 carrying
            // a FolderSelection into a new record.
            case 2131296321:
                int folderId = getFolderId();
                new TemplateChooserDialog(requireContext(), this, folderId, null).showFragment(getId(), 1);
                break;
            case R.id.menu_scan:
                // While a search filter is active, the scan item clears it and reloads the table
                // instead of starting a scan.
                FolderTableModel scanModel = (FolderTableModel) this.table.getModel();
                if (scanModel != null && scanModel.filterCondition != null) {
                    this.table.suspendLoading(false);
                    scanModel.filterCondition = null;
                    scanModel.onDataRefreshed(true);
                    this.requireActivity().invalidateOptionsMenu();
                    break;
                }
                RowMarkHolder scanHolder = getScanHelper();
                if (scanHolder != null) scanHolder.showScanDialog(ScanMode.SINGLE_SCAN, 0);
                break;
            case R.id.menu_reverse_sort:
                // Toggles summaryVisible and flips the arrow icon by the same rule
                // onPrepareOptionsMenu uses.
                table.setSummaryVisible(!table.summaryVisible);
                item.setIcon(table.summaryVisible ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                return result;
        }
        result = true;
        return result;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so scan events reach only a resumed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void onResult(ScanBatch batch) {
        // A null batch is ignored; otherwise only the first scanned value is searched.
        if (batch != null) {

            searchFolder(batch.getFirstResult().value);
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        TableView table = this.table;
        if (table != null) {
            TableModel model = table.getModel();
            // The folder menu appears only once the model has loaded.
            if (model != null && model.isLoaded()) {
                requireActivity().getMenuInflater().inflate(R.menu.menu_folder, menu);
                menu.findItem(R.id.menu_reverse_sort).setIcon(this.table.summaryVisible ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            }
        }

        FolderInfoEntity info = this.getFolderInfo();
        if (info != null) {
            info.initFormTabGroups();
            // The search menu needs the same default item that getScanHelper needs, and its icon
            // shows clear while a filter is set.
            if ((FormTabItemEntity) info.primaryTabGroup.defaultItem.getValue() != null) {
                requireActivity().getMenuInflater().inflate(R.menu.menu_folder_search, menu);
                FolderTableModel model = (FolderTableModel) this.table.getModel();
                if (model != null && model.filterCondition != null) {
                    menu.findItem(R.id.menu_scan).setIcon(R.drawable.ic_search_clear);
                }
            }

            // Read-only folders get no add item.
            if (!info.isReadOnly()) requireActivity().getMenuInflater().inflate(R.menu.menu_folder_add, menu);

        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanEvent(ScanEvent event) {
        // The handled flag lets one subscriber consume an event. An event carrying a code is
        // searched, and one without a code opens the scan dialog.
        if (!event.handled) {
            String barcode = event.code;
            if (barcode != null) {
                this.searchFolder(barcode);
            } else {
                RowMarkHolder scanHolder = this.getScanHelper();
                if (scanHolder != null) scanHolder.showScanDialog(ScanMode.SINGLE_SCAN, 0);

            }
            event.handled = true;
        }
    }

    @Override
    public final void onResult(int requestCode, int resultCode, Object extra) {
        // Requests use three routes: -2 goes to the scan holder, a resultCode other than 1 goes to
        // the superclass, and 1 carries a FolderSelection for a new record.
        if (requestCode == -2) {
            RowMarkHolder scanHolder = getScanHelper();
            if (scanHolder != null) scanHolder.handleScanResult(resultCode, extra);
        } else if (resultCode != 1) {
            super.onResult(requestCode, resultCode, extra);
        } else {
            FolderSelection result = (FolderSelection) extra;
            int folderId = result.folderId;
            int templateId = result.templateId;
            if (this.browseListener != null) {
                ViewFinder.hideKeyboard(requireActivity());
                HomeActivity activity = (HomeActivity) (this.browseListener);
                RecordBase record;
                try {
                    // Record number 0 is passed here, whereas searchFolder passes the found
                    // record's id.
                    record = RecordBase.newInstance(0, folderId, templateId, EditMode.NORMAL, null, null);
                } catch (Exception e) {
                    ViewFinder.showError(activity, e);
                    record = null;
                }
                if (record != null) {
                    pushPage(record, 1, null);
                    activity.showStackTop(this, false, false);
                }
            }
        }
    }

    @Override
    public final String toString() {
        return "FolderBrowseFragment:" + getFolderId();
    }
}
