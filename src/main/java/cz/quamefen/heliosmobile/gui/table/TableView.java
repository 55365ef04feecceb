/*
 * Horizontally scrolling table widget that shows a TableModel's rows in a ListView below a header
 * row of sort buttons, an optional filter row and an optional summary row. setModel builds one
 * ColumnCell per model item and places its button, filter editor and summary text into those rows.
 * updateAdapter then installs the model's adapter once the model reports fresh data. One lock
 * object guards model swaps, the modelBusy and refreshRequested flags, and the loader thread that
 * is started on attach and told to stop on detach. List position and horizontal scroll are saved
 * to a Bundle, kept in fields, and reapplied by setPreloadedCursors after rows load.
 */
package cz.quamefen.heliosmobile.gui.table;

import cz.quamefen.heliosmobile.R;

import bindings.SummaryBinding;
import bindings.TableBinding;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.Fragment;

import app.dialog.ItemClickHandler;
import app.filter2.EditorView;
import app.filter2.FilterEditor;
import app.filter2.TableStateHolder;
import app.table.AttributeListAdapter;
import app.table.SortEntry;
import app.table.SortList;
import app.ui2.ViewActionRunnable;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import cells.CellCallback;

import app.loaders.LoaderRunnable;

import app.maps.ViewFinder;

import grid.ColumnCell;
import grid.FilterFocusListener;
import grid.ColumnClickListener;
import grid.PreloadedCursors;
import grid.RequestBuilder;
import grid.SelectionListener;
import grid.SortDirection;
import grid.TableHost;
import grid.TableModel;
import grid.TableRunnable;

public class TableView extends HorizontalScrollView implements TableHost, TableStateHolder {

    /**
     * Parses messages of the form "no such column: t.price ": group 1 is the optional qualifier
     * with its dot ("t."), and group 2 is the column name ("price"). At least one whitespace
     * character must follow the name for a match.
     */
    public static final Pattern noSuchColumnPattern = Pattern.compile("no such column:\\s*(\\w+\\.)?(\\S+)\\s+");

    public final ListView listView;
    public final RequestBuilder sortIcons;
    public TableModel model;
    public Fragment dialogTarget;
    public boolean filterVisible = true;
    public boolean summaryVisible = false;
    public ColumnCell[] columns;
    public SelectionListener tableViewListener;
    public boolean loadError;
    /**
     * List state waiting to be reapplied. onSaveInstanceState and onRestoreInstanceState set it,
     * and setPreloadedCursors always clears it, so it is applied at most once per load.
     */
    public Parcelable savedTableState;
    public int savedScrollX;
    /** Height of one row, measured from the first laid-out row; 0 until measured. */
    public int rowHeight;
    /**
     * Monitor for model, modelBusy, refreshRequested and loaderThread; notifyAll on it wakes any
     * thread waiting here.
     */
    public final Object lock = new Object();
    /**
     * True while the model reports isNotFresh. Set on each updateAdapter pass with a model and
     * columns.
     */
    public boolean modelBusy;
    /**
     * Sticky request to reload the list. It is OR-ed in by updateAdapter and consumed only on a
     * pass where the model is fresh.
     */
    public boolean refreshRequested;
    public Thread loaderThread;
    public boolean attached;
    /**
     * Volatile so another thread sees onDetachedFromWindow clear it without holding the lock.
     */
    public volatile boolean loaderRunning;
    public int initialFlags = 0;

    public TableBinding tableBinding;
    public SummaryBinding summaryBinding;

    public TableView (Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493015, this);
        // Look up the required child views; a missing one is reported by its resource name.
        int missingId = 2131296580;
        // Each successful lookup moves missingId on to the next required child, so a failure
        // reports the first child not found. The final fields listView and sortIcons are assigned
        // only on the full-success path, which ends with return.
        if ((RelativeLayout) ViewFinder.findChildViewById(this, 2131296580) != null) {
            missingId = 2131296683;
            View summaryView = ViewFinder.findChildViewById(this, 2131296683);
            if (summaryView != null) {
                SummaryBinding summary = SummaryBinding.bind(summaryView);
                View tableView = ViewFinder.findChildViewById(this, 2131296684);
                if (tableView != null) {
                    TableBinding table = TableBinding.bind(tableView);
                    ListView list = (ListView) ViewFinder.findChildViewById(this, 2131296685);
                    if (list != null) {
                        tableBinding = table;
                        summaryBinding = summary;
                        listView = list;
                        setFillViewport(true);
                        // Reads five icon resource ids from the Editor styleable; getResourceId
                        // yields 0 for any attribute that is not set.
                        TypedArray t = context.obtainStyledAttributes(R.styleable.Editor);
                        int leftIconId = t.getResourceId(119, 0);
                        int ascIconId = t.getResourceId(115, 0);
                        int ascMultiIconId = t.getResourceId(116, 0);
                        int descIconId = t.getResourceId(117, 0);
                        int descMultiIconId = t.getResourceId(118, 0);
                        t.recycle();
                        Drawable leftIcon = AppCompatResources.getDrawable(context, leftIconId);
                        Drawable ascIcon = AppCompatResources.getDrawable(context, ascIconId);
                        Drawable ascMultiIcon = AppCompatResources.getDrawable(context, ascMultiIconId);
                        Drawable descIcon = AppCompatResources.getDrawable(context, descIconId);
                        Drawable descMultiIcon = AppCompatResources.getDrawable(context, descMultiIconId);
                        // One shared icon set is built here and passed to every ColumnCell created
                        // in setModel.
                        sortIcons = new RequestBuilder(leftIcon, ascIcon, ascMultiIcon, descIcon, descMultiIcon);
                        return;
                    }
                    missingId = 2131296685;
                } else {
                    missingId = 2131296684;
                }
            }
        }
        // Any missing child ends construction with a NullPointerException naming that view's
        // resource.
        String resourceName = getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Static entry point that only forwards to the private setPreloadedCursors.
     */
    public static void applyPreloadedCursors (TableView view, PreloadedCursors preloadedCursors) {
        view.setPreloadedCursors(preloadedCursors);
    }

    /**
     * Loads the cursors into the current model. If list state was saved, it then restores the list
     * position and horizontal scroll; this order matters because the list needs its rows before
     * the position can take effect.
     */
    private void setPreloadedCursors (PreloadedCursors preloadedCursors) {
        if (model != null) {
            model.loadRowSet(preloadedCursors);
            if (savedTableState != null) {
                listView.onRestoreInstanceState(savedTableState);
                setScrollX(savedScrollX);
            }
        }
        // Cleared even with no model, so stale state is never applied to a later load.
        savedTableState = null;
    }

    /**
     * Empties the header, filter and summary rows and detaches the adapter. Setting columns to
     * null makes updateSummaryText, isLoading and updateAdapter skip work until setModel rebuilds
     * it.
     */
    public final void clearViews () {
        tableBinding.headerRow.removeAllViews();
        tableBinding.filterRow.removeAllViews();
        summaryBinding.container.removeAllViews();
        listView.setAdapter(null);
        columns = null;
        scrollTo(0, 0);
    }

    /**
     * Decides whether the model's current row lies within the visible window. If it does, a
     * TableRunnable with code 2 is posted and true is returned. A current row of -1 or an empty
     * list returns false.
     */
    public final boolean checkCurrentRowVisible () {
        int cr = model == null ? -1 : model.getCurrentRow();
        if (cr != -1) {
            int first = listView.getFirstVisiblePosition();
            if (cr >= first && listView.getChildCount() > 0) {
                int itemHeight = listView.getChildAt(0).getHeight();
                // Visible rows are the list height divided by the first child's height, rounded
                // up. For example, 500 / 48 = 10.42 becomes 11, so with first = 20, rows 20
                // through 31 count as visible.
                int pc = (int) Math.ceil((double) listView.getHeight() / itemHeight);
                if (cr <= first + pc) {
                    post(new TableRunnable(this, 2));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills each column's summary cell from model.getSummaryValues(), indexed by column. When the
     * summary is hidden, every cell is cleared with null instead.
     */
    public final void updateSummaryText () {
        if (columns == null) {
            return;
        }
        Object[] values = summaryVisible ? model.getSummaryValues() : null;
        for (int i = 0; i < columns.length; i++) {
            ColumnCell cell = columns[i];
            cell.summaryText.setText(values == null ? null : cell.formatValue(values[i], null));
        }
    }

    /**
     * Refreshes model data and then notifies the selection listener. checkCurrentRowVisible runs
     * first, because its result decides whether the model restores the current row.
     */
    public final void refreshModel (boolean reload) {
        if (model != null) {
            boolean visible = checkCurrentRowVisible();
            // The data is reloaded; the current row is brought back afterwards unless reload is true or
            // the row is already on screen.
            model.onDataRefreshed(!visible && !reload);
            if (tableViewListener != null) {
                tableViewListener.onSelectionChanged();
            }
        }
    }

    /**
     * Returns true when any column's filter editor holds a non-empty selection, or when the model
     * itself reports a filter. With no columns built, it returns false.
     */
    public final boolean isLoading () {
        if (columns == null) {
            return false;
        }
        for (ColumnCell cell : columns) {
            if (cell.filterEditor != null && !cell.filterEditor.isEmptySelection()) {
                return true;
            }
        }
        return model != null && model.hasFilter();
    }

    /**
     * Swaps in a new model and rebuilds every column view. Passing the same model only reloads the
     * adapter when reload is true. The swap runs under lock so the loader thread never sees a
     * half-replaced model.
     */
    public final void setModel (TableModel dataModel, boolean reload) {
        synchronized (lock) {
            if (model == dataModel) {
                if (reload) {
                    updateAdapter(false);
                }
                return;
            }
            // The old model loses its back-reference and is detached and released. releaseModel
            // also sets model to null before the new model is stored.
            if (model != null) {
                model.owner = new WeakReference<>(null);
                model.detach();
                listView.setAdapter(null);
                releaseModel();
            }
            dataModel.attach();
            dataModel.owner = new WeakReference<>(this);
            this.model = dataModel;
        }
        // Views are rebuilt outside the lock from the model that was just installed.
        clearViews();
        columns = new ColumnCell[model.getItemCount()];
        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Replace the header and summary tables with fresh ones for the new column set.
        View tableOld = tableBinding.table;
        ViewGroup parentView = (ViewGroup) tableOld.getParent();
        int idx = parentView.indexOfChild(tableOld);
        parentView.removeViewAt(idx);
        View tableNew = inflater.inflate(2131493017, parentView, false);
        parentView.addView(tableNew, idx);
        tableBinding = TableBinding.bind(tableNew);

        View summaryOld = summaryBinding.root;
        parentView = (ViewGroup) summaryOld.getParent();
        idx = parentView.indexOfChild(summaryOld);
        parentView.removeViewAt(idx);
        View summaryNew = inflater.inflate(2131493016, parentView, false);
        parentView.addView(summaryNew, idx);
        summaryBinding = SummaryBinding.bind(summaryNew);

        // Running offset passed to each cell: each column adds 1 plus its extra select columns.
        // With extras 0, 2 and 0, the offsets are 0, 1 and 4.
        int extraCount = 0;
        for (int i = 0; i < columns.length; i++) {
            ColumnClickListener columnClickListener = new ColumnClickListener(this, i);
            CellCallback cellCallback = new CellCallback(this, i);
            ColumnCell cell = new ColumnCell(getContext(), dialogTarget, model, i, extraCount, columnClickListener, cellCallback, this, sortIcons);
            // Column width in pixels comes from HeliosMobile.mmToPixels applied to
            // model.getItemHeight(i). The same width is applied to the button, filter editor and
            // summary text.
            int w = HeliosMobile.mmToPixels(model.getItemHeight(i));
            cell.width = w;
            Button button = cell.button;
            button.setWidth(w);
            button.setMinimumWidth(w);
            FilterEditor filterEditor = cell.filterEditor;
            if (filterEditor != null) {
                filterEditor.setWidth(w);
            }
            TextView summaryText = cell.summaryText;
            summaryText.setWidth(w);
            summaryText.setMinimumWidth(w);
            extraCount = cell.filterEditor.getExtraSelectColumnsCount() + extraCount + 1;
            columns[i] = cell;
        }
        updateSortIcons();
        for (ColumnCell cell : columns) {
            // A cell with width 0 is still kept in columns, so indexes stay aligned with the
            // model, but it is not added to any row.
            if (cell.width > 0) {
                tableBinding.headerRow.addView(cell.button);
                tableBinding.filterRow.addView(cell.filterEditor);
                tableBinding.filterRow.setOnFocusChangeListener(new FilterFocusListener());
                summaryBinding.container.addView(cell.summaryText);
            }
        }
        // Counted before the spacer is added, so columnCount is the index of the trailing spacer
        // cell in each row.
        int columnCount = tableBinding.headerRow.getChildCount();
        int filterVisibility = model != null && filterVisible ? View.VISIBLE : View.GONE;
        tableBinding.filterRow.setVisibility(filterVisibility);
        updateSummaryText();
        summaryBinding.container.setVisibility(summaryVisible ? View.VISIBLE : View.GONE);

        // A disabled spacer cell closes each of the three rows. The spacers are made stretchable
        // and shrinkable below so they absorb any width the real columns leave unused.
        Button headerSpec = (Button) LayoutInflater.from(getContext()).inflate(2131493057, null, false);
        ColumnCell.prepareView(headerSpec);
        headerSpec.setEnabled(false);
        tableBinding.headerRow.addView(headerSpec);

        EditorView filterSpec = new EditorView(null, getContext());
        filterSpec.setEnabled(false);
        ColumnCell.prepareView(filterSpec);
        filterSpec.getLayoutParams().height = LayoutParams.MATCH_PARENT;
        tableBinding.filterRow.addView(filterSpec);

        TextView summarySpec = (TextView) LayoutInflater.from(getContext()).inflate(2131493059, null, false);
        ColumnCell.prepareView(summarySpec);
        summaryBinding.container.addView(summarySpec);

        tableBinding.table.setColumnStretchable(columnCount, true);
        tableBinding.table.setColumnShrinkable(columnCount, true);
        summaryBinding.root.setColumnStretchable(columnCount, true);
        summaryBinding.root.setColumnShrinkable(columnCount, true);

        if (reload) {
            updateAdapter(false);
        }
    }

    /**
     * Releases the current model under lock and always detaches the adapter, even when there is no
     * model.
     */
    public final void releaseModel () {
        synchronized (lock) {
            if (model != null) {
                model.release();
                model = null;
            }
            listView.setAdapter(null);
        }
    }

    /**
     * Silently resets every filter editor and clears the model's filter, then optionally refreshes
     * with reload false. It requires columns to be built, because it iterates them without a null
     * check.
     */
    public final void suspendLoading (boolean refresh) {
        for (ColumnCell cell : columns) {
            FilterEditor filterEditor = cell.filterEditor;
            if (filterEditor != null) {
                filterEditor.resetSilently();
            }
        }
        if (model != null) {
            model.clearFilter();
        }
        if (refresh) {
            refreshModel(false);
        }
    }

    public TableModel getModel () {
        return model;
    }

    /**
     * Returns the first sort entry's direction only when more than one sort entry exists;
     * otherwise it returns NONE. This casts the model to AttributeListAdapter.
     */
    public SortDirection getDefaultMultisortDirection () {
        SortDirection t = SortDirection.NONE;
        if (model != null) {
            SortList sortList = ((AttributeListAdapter) model).sortList;
            if (sortList.entries.size() > 1) {
                t = ((SortEntry) sortList.entries.get(0)).sortType;
            }
        }
        return t;
    }

    public final void updateSortIcons () {
        // Multisort means the sort list has more than one entry. In that case the multi variants
        // of the icons are used.
        boolean multisort = ((AttributeListAdapter) model).sortList.entries.size() > 1;
        for (int i = 0; i < columns.length; i++) {
            ColumnCell cell = columns[i];
            SortDirection sortType = model.getSortDirection(i);
            RequestBuilder icons = cell.sortIcons;
            Drawable sortIcon;
            // Selection depends on SortDirection declaration order: ordinal 1 picks the ascending
            // icons, ordinal 2 the descending icons, and any other value shows no icon. Reordering
            // the enum changes which icons are shown.
            int ordinal = sortType.ordinal();
            if (ordinal == 1) {
                sortIcon = (Drawable) (multisort ? icons.ascMultiIcon : icons.ascIcon);
            } else if (ordinal == 2) {
                sortIcon = (Drawable) (multisort ? icons.descMultiIcon : icons.descIcon);
            } else {
                sortIcon = null;
            }
            // The left icon is shown only alongside a sort icon, so unsorted columns have no
            // drawables.
            Drawable leftIcon = sortIcon != null ? (Drawable) icons.leftIcon : null;
            cell.button.setCompoundDrawablesWithIntrinsicBounds(leftIcon, null, sortIcon, null);
        }
    }

    /**
     * Installs the model's adapter and updates load state. If the model is still busy, waiting
     * threads are woken. Otherwise the progress bar is hidden, a pending refresh is posted,
     * summaries are updated and the listener is notified. It does nothing without a model and
     * columns, or after a load error.
     */
    public final void updateAdapter (boolean load) {
        if (model != null && columns != null) {
            if (!loadError) {
                // The adapter is created before taking the lock, so the locked section only
                // updates flags and posts work.
                ListAdapter adapter = model.createAdapter(getContext(), columns, summaryVisible);
                synchronized (lock) {
                    refreshRequested |= load;
                    modelBusy = model.isNotFresh();
                    if (modelBusy) {
                        lock.notifyAll();
                    } else {
                        tableBinding.progress.setVisibility(GONE);
                        // The refresh is posted only once the model is fresh. Until then the
                        // request stays pending across calls.
                        if (refreshRequested) {
                            refreshRequested = false;
                            listView.post(new TableRunnable(this, 1));
                        }
                        updateSummaryText();
                        if (tableViewListener != null && model != null) {
                            post(new TableRunnable(this, 0));
                        }
                    }
                }
                // The adapter is set only when it changes, because ListView.setAdapter resets the
                // list.
                if (listView.getAdapter() != adapter) {
                    listView.setAdapter(adapter);
                }
            }
        }
    }

    public void setTableViewListener (SelectionListener selectionListener) {
        tableViewListener = selectionListener;
    }

    /**
     * Stores model state, list position, horizontal scroll, the load-error and summary flags, and
     * the superclass state, each under its own key. The list state is also kept in savedTableState
     * for the next setPreloadedCursors.
     */
    @Override
    public final Parcelable onSaveInstanceState () {
        Bundle bundle = new Bundle();
        if (model != null) {
            model.saveState(bundle);
        }
        if (listView != null) {
            savedTableState = listView.onSaveInstanceState();
            bundle.putParcelable("tableView:TABLE_STATE", savedTableState);
            savedScrollX = getScrollX();
            bundle.putInt("tableView:SCROLL_X", savedScrollX);
        }
        bundle.putBoolean("tableView:LOAD_ERROR", loadError);
        bundle.putBoolean("tableView:SUMMARY_VISIBLE", summaryVisible);
        bundle.putParcelable("tableView:INSTANCE_STATE", super.onSaveInstanceState());
        return bundle;
    }

    /**
     * For a Bundle, restores model state and sort icons, notifies the listener, and reloads the
     * saved fields. The list position is applied later by setPreloadedCursors, not here. Any other
     * Parcelable goes straight to the superclass.
     */
    @Override
    public final void onRestoreInstanceState (Parcelable savedInstanceState) {
        if (savedInstanceState instanceof Bundle) {
            Bundle bundle = (Bundle) savedInstanceState;
            if (model != null) {
                model.restoreState(bundle);
                updateSortIcons();
                if (tableViewListener != null) {
                    tableViewListener.onSelectionChanged();
                }
            }
            savedTableState = bundle.getParcelable("tableView:TABLE_STATE");
            savedScrollX = bundle.getInt("tableView:SCROLL_X");
            loadError = bundle.getBoolean("tableView:LOAD_ERROR");
            summaryVisible = bundle.getBoolean("tableView:SUMMARY_VISIBLE");
            int visibility = summaryVisible ? View.VISIBLE : View.GONE;
            summaryBinding.container.setVisibility(visibility);
            Parcelable parcelable = bundle.getParcelable("tableView:INSTANCE_STATE");
            super.onRestoreInstanceState(parcelable);
        } else {
            super.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public final void dispatchRestoreInstanceState (SparseArray container) {
        super.dispatchRestoreInstanceState(container);
        // Runs after the children have restored, with reload true, so the restored scroll position
        // stays.
        refreshModel(true);
    }

    /**
     * Posts a ViewActionRunnable with the new height on every resize. When the height shrinks, it
     * also rechecks the current row's visibility.
     */
    @Override
    public final void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new ViewActionRunnable(h, 2, this));
        if (h < oldh) {
            checkCurrentRowVisible();
        }
    }

    /**
     * Installs the item click handler and starts a loader thread if none exists. The check runs
     * under lock, so repeated attaches never start a second thread while one is referenced.
     */
    @Override
    public final void onAttachedToWindow () {
        super.onAttachedToWindow();
        listView.setOnItemClickListener(new ItemClickHandler(3, this));
        attached = true;
        synchronized (lock) {
            if (loaderThread == null) {
                // Set before start() so the new thread sees itself as running from its first
                // check.
                loaderRunning = true;
                loaderThread = new Thread(new LoaderRunnable(7, this));
                loaderThread.start();
            }
        }
    }

    /**
     * Stops the loader by clearing loaderRunning, then wakes it through notifyAll. Dropping the
     * thread reference lets the next attach start a new one.
     */
    @Override
    public final void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        loaderRunning = false;
        synchronized (lock) {
            if (loaderThread != null) {
                lock.notifyAll();
                loaderThread = null;
            }
        }
        // The model is detached but not released, and it stays in the field. A later attach can
        // therefore reuse it through setModel.
        if (model != null) {
            model.owner = new WeakReference<>(null);
            model.detach();
        }
        clearViews();
        attached = false;
    }

    /**
     * Returns 0 when no adapter is installed.
     */
    public int getRowCount () {
        Adapter adapter = listView.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    /**
     * Shows or hides the filter row. Showing also posts a TableRunnable with code 3. The row stays
     * hidden whenever there is no model, whatever the flag says.
     */
    public void setFilterVisible (boolean visible) {
        if (filterVisible == visible) {
            return;
        }
        // On this early return filterVisible is left unchanged, so a later call can retry hiding
        // the row.
        if (!visible) {
            // Keep the filter row while one of its editors has focus.
            for (int i = 0; i < tableBinding.filterRow.getChildCount(); i++) {
                View view = tableBinding.filterRow.getChildAt(i);
                if (view.isFocused()) {
                    return;
                }
            }
        } else {
            post(new TableRunnable(this, 3));
        }
        filterVisible = visible;
        int vis = model == null || !visible ? View.GONE : View.VISIBLE;
        tableBinding.filterRow.setVisibility(vis);
    }

    /**
     * Stores the flag, refreshes the summary texts and shows or hides the summary container.
     */
    public void setSummaryVisible (boolean visible) {
        summaryVisible = visible;
        if (summaryVisible && model != null) {
            Object[] values = model.getSummaryValues();
            // If summary values are not available yet, the model reloads to compute them.
            if (values == null) {
                model.onDataRefreshed(false);
            }
        }
        updateSummaryText();
        int visibility = summaryVisible ? VISIBLE : GONE;
        summaryBinding.container.setVisibility(visibility);
    }

    /**
     * Stored here and passed to each ColumnCell created in setModel. Setting it has no effect on
     * cells that already exist.
     */
    public void setDialogTarget (Fragment dialogTarget) {
        this.dialogTarget = dialogTarget;
    }
}
