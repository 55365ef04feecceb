/*
 * Shows one record in a two-tab dialog: tab -1 is the form and tab -2 lists the record's entries
 * through an adapter supplied by a subclass. The record always comes from form index 0 via
 * getRecordSet. Whenever the entries tab is shown, refreshed by getOffset, or a 202 result
 * arrives, updateEntries rebuilds the adapter list from the record's rows. A 201 result re-sorts
 * the rows already shown without reloading the record. On the entries tab the pending action
 * creates an entry and opens a dialog under request code 202, so its result returns through
 * handleFormResult.
 */
package app.cardpayment;

import app.binding.EntityHolder;

import kotlin.collections.builders.ListBuilder;


import app.constraints.DispatchTask;

import app.data.BundleUtils;

import app.datastore.DataRecord;
import app.datastore.RecordRow;
import app.datastore.RecordStore;

import app.dialog.RequestCode;


import app.config.ConfigurationException;

import app.form.ActionItem;

import kotlin.collections.CollectionsKt;

import kotlin.comparisons.ComparisonsKt;

import app.stock.RowListAdapter;
import app.stock.RowModel;

import app.touch.TouchHelperBase;

import androidx.recyclerview.widget.RecyclerView;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.quamefen.heliosmobile.HeliosMobile;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class EntityFragment extends BaseDialogFragment {
    /**
     * Must be assigned before any entries method runs, because getEntriesAdapter throws an
     * uninitialized-property exception while it is null.
     */
    public RowListAdapter entriesAdapter;
    public final EntityHolder recyclerHolder;
    /**
     * Fallback label that SwipeCallback draws behind a swiped row when the row's SwipeParams
     * carries no text; null or empty means no label.
     */
    public String defaultText;

    /**
     * Switches the dialog body between entriesView and formView; it is attached to the inflated
     * view in onCreateView and used by onTabSelected.
     */
    public final SwitchableViewFactory touchHelper;

    public EntityFragment(EntityHolder recyclerHolder) {
        this.recyclerHolder = recyclerHolder;
        this.touchHelper = new SwitchableViewFactory(this, 2);
    }

    public abstract int getSecondaryTextRes();

    public abstract int getSecondaryStyle();

    public abstract RowListAdapter createAdapter();

    public abstract void bindEntry(RowModel row);

    @Override
    public final List buildTabItems() {
        // The tab ids set here drive every later branch: -1 is the form tab with style 0, -2 is
        // the entries tab with text and style from the subclass, and folder items follow them.
        ListBuilder items = new ListBuilder();
        items.add(new ActionItem(getString(2131755267), -1, 0));
        items.add(new ActionItem(getString(getSecondaryTextRes()), -2, getSecondaryStyle()));
        items.addAll(buildFolderItems());

        return CollectionsKt.build(items);
    }

    @Override
    public final void handleFormResult(int code, int resultCode, Object data) throws ConfigurationException {
        Intrinsics.checkNotNullParameter(data, "resultValue");
        switch (resultCode) {
            case 201:
                this.refreshSortedEntries();
                break;
            case 202:
                // Hands the dialog's RequestCode to the shared handler with a one-key set, then
                // rebuilds the entries so the edited row shows up.
                this.handleDialogResult((RequestCode) data, kotlin.collections.SetsKt.setOf("cislo_radky"));
                DataRecord record = this.getRecordSet();
                // A missing record fails here with the message "entity" instead of reaching
                // updateEntries.
                if (record == null) {
                    throw new NullPointerException("entity");
                }
                this.updateEntries(record);
                // Falls through to the default handling.
            default:
                super.handleFormResult(code, resultCode, data);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // When the base class makes no view, the touch helper is left unattached.
        if (view == null) {
            return null;
        } else {
            this.touchHelper.attach(view, inflater);
            return view;
        }
    }

    @Override
    public final void onTabSelected(int tabId) {
        TouchHelperBase touchHelper = this.touchHelper;
        // Opening the entries tab reloads the list from the record each time, so edits made on the
        // form tab appear; every other id shows the form view.
        if (tabId == -2) {
            touchHelper.showView((View) touchHelper.entriesView);
            DataRecord record = this.getRecordSet();
            if (record == null) {
                throw new NullPointerException("entity");
            }

            this.updateEntries(record);
        } else {
            touchHelper.showView((ViewGroup) touchHelper.formView);
        }

        super.onTabSelected(tabId);
    }

    @Override
    public final void performPendingAction() {
        DataRecord record = this.getRecordSet();
        Intrinsics.checkNotNull(record);
        // The new entry's slaveId becomes the dialog's id, and request code 202 routes the result
        // to handleFormResult, which reloads the list.
        int entryId = record.createEntry().slaveId;
        this.showDialog(HeliosMobile.instance.getString(2131755406), entryId, 202);
    }

    @Override
    public final boolean hasPendingAction() {
        // Only offered on the entries tab, and only while canEditRecord() returns false.
        return this.getSelectedTabId() == -2 && !this.canEditRecord();
    }

    @Override
    public final void getOffset() {
        super.getOffset();
        // After the base refresh, the list is rebuilt only when the entries tab is the one
        // showing.
        if(this.getSelectedTabId() == -2) {
            DataRecord record = this.getRecordSet();
            if(record == null) {
                throw new NullPointerException("entity");
            }
            this.updateEntries(record);
        }
    }

    @Override
    public final DataRecord getRecordSet() {
        return (DataRecord) this.getFormOrLoad(0);
    }

    public final RowListAdapter getEntriesAdapter() {
        RowListAdapter adapter = this.entriesAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("entriesAdapter");
            throw null;
        } else {
            return adapter;
        }
    }

    /**
     * Maps each RecordRow to a RowModel through adapter.createModel; a record without an entries
     * store submits a null list.
     */
    public void updateEntries(DataRecord record) {
        RowListAdapter adapter = this.getEntriesAdapter();
        RecordStore store = record.getEntries();
        List list = null;
        if (store != null) {
            // Starts at the store's size when it is a Collection, otherwise at 10.
            ArrayList list2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(store, 10));

            for (RecordRow row : (ArrayList<RecordRow>) store.rows) {
                // A null row stops the rebuild with an exception.
                Intrinsics.checkNotNull(row);
                RowModel model = adapter.createModel(row);
                list2.add(model);
            }

            list = kotlin.collections.CollectionsKt.toList(list2);
        }

        adapter.submitList(list, null);
    }

    public final void refreshSortedEntries() {
        // The scroll state is saved before re-sorting and travels in the DispatchTask, which is
        // passed to submitList as its commit callback; without a layout manager the callback is
        // null.
        RecyclerView.LayoutManager layoutManager = this.recyclerHolder.getRecyclerView().getLayoutManager();
        DispatchTask callback;
        if (layoutManager != null) {
            Parcelable parcel = layoutManager.onSaveInstanceState();
            callback = new DispatchTask(this, 20, parcel);
        } else {
            callback = null;
        }

        RowListAdapter adapter = this.getEntriesAdapter();
        // Natural order needs every RowModel to be Comparable, or Arrays.sort throws
        // ClassCastException.
        Comparator comparator = ComparisonsKt.naturalOrder();
        Iterable iterator = (Iterable)adapter.differ.getCurrentList();
        comparator.getClass();
        Collection collect;
        if (iterator instanceof Collection) {
            collect = (Collection)iterator;
        } else {
            Iterator it = iterator.iterator();
            collect = new ArrayList();
            it.getClass();

            while(it.hasNext()) {
                Object item = it.next();
                collect.add(item);
            }
        }

        // Sorting a copied array leaves the differ's current list untouched until the sorted copy
        // is submitted.
        Object[] elements = collect.toArray();
        // Object sorting is stable, so rows that compare equal keep their order; rows whose keys
        // are 3, 1, 2 come out as 1, 2, 3.
        Arrays.sort(elements, comparator);

        Iterable list = Arrays.asList(elements);
        list.getClass();

        Collection list3;
        if (list instanceof Collection) {
            // Copying into a new ArrayList means the adapter receives a separate list, not the
            // array-backed view.
            list3 = new ArrayList((Collection)list);
        } else {
            Iterator it = list.iterator();
            list3 = new ArrayList();
            it.getClass();

            while(it.hasNext()) {
                Object item = it.next();
                list3.add(item);
            }
        }

        adapter.submitList((List)list3, callback);
    }
}
