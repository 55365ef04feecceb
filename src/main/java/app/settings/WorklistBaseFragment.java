package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import app.datastore.RecordEntity;
import app.dialog.ResultCallback;
import app.dispatch2.ActionDispatcher;
import app.form.BaseRecordFragment;
import app.table.AttributeListAdapter;
import app.table.BaseTableSource;
import app.table.SortList;
import grid.SortDirection;
import grid.TableModel;
import app.ui2.FolderIconResolver;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.gui.table.TableView;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Fragment that shows records in a table.
 */
public abstract class WorklistBaseFragment extends TrackedFragment implements ResultCallback {
    /**
     * Null before the view is inflated and after V() drops it, so most uses check for null first.
     */
    public TableView table;
    /**
     * Filled in Z() from the table and reset to null in c0().
     */
    public SparseArray savedViewState;

    /**
       Current navigation back stack.

       The top stack entry (element 0) is the current page.

       @see #popUntilLoaded
       @see #popBackStack
    */
    public final LinkedList<BackStackEntry> backStack = new LinkedList<>();

    /** @see #applyPendingState */
    public Bundle pendingState;

    public BaseTableSource model;
    public NavigationCallback browseListener;
    /**
     * Read and then cleared by TableRestoreTask on the next restore.
     */
    public SparseArray savedHierarchy;

    public WorklistBaseFragment() {
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public final void onAttach(Context activity) {
        super.onAttach(activity);
        // Without a session, browseListener stays null and the cast is skipped.
        if (HeliosMobile.instance.session == null) return;
        // kontrola, ze vstupni parametr implementuje zadane rozhrani
        try {
            // Rethrown with the activity name, so a host that does not implement NavigationCallback
            // fails at once with a readable message.
            browseListener = (NavigationCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement NavigationCallback");
        }
    }

    /**
     * Creates a Table model specific to the used context (=type of worklist table)
     */
    public abstract BaseTableSource createModel();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // T() returns no view without a session, so table would be null here. Returning early
        // keeps it from being dereferenced.
        if (HeliosMobile.instance.session == null) return;

        // Created only once, so a recreated view reuses the same model instance.
        if (model == null) model = createModel();

        // vytvoreni modelu tabulky
        if (model != null) table.setModel(model, false);
        table.setTableViewListener(new ActionDispatcher(10, this));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a session no view is created and table stays null.
        if (HeliosMobile.instance.session == null) return null;

        final View root = inflater.inflate(2131492937, container, false);

        // zobrazeni tabulky
        table = root.findViewById(2131296485);
        table.setDialogTarget(this);

        return root;
    }

    /**
     * Discards pages from the top of the back stack until the current page holds a record set that
     * passes {@link RecordEntity#canEdit()}.
     * <p>
     * Obtains the current page using {@link #applyPendingState}.
     * <p>
     * @param showMessage whether to show a toast when such a page is found
     * @return true if such a page was found, false if the back stack ran empty.
     */
    public final boolean popUntilLoaded(final boolean showMessage) {
        // Each failed check pops one entry, so the loop ends either on an editable page or on an
        // empty stack.
        for (;;) {
            final BaseRecordFragment page = applyPendingState();
            if (page == null) return false;

            final RecordEntity entity = page.getRecordSet();
            if (entity != null && entity.canEdit()) {
                if (showMessage)
                    Toast.makeText(HeliosMobile.instance, 2131755528, Toast.LENGTH_SHORT).show();
                return true;
            }
            // pendingState was cleared by the first applyPendingState call, so the pages below are
            // checked without it.
            popBackStack();
        }
    }

    /**
     * Discards the top-most record of {@link #backStack} and unloads it.
     */
    public final void popBackStack() {
        if (!backStack.isEmpty()) {
            final BackStackEntry top = backStack.removeFirst();
            if (top.page != null) {
                // Only a page that was actually instantiated gets onFormSetup. An entry that only
                // describes its record has no page to unload.
                top.page.onFormSetup();
            }
        }
    }

    /**
     * If {@link #pendingState} is set, applies it to the {@link #getCurrentPage current page}
     * and clears the {@link #pendingState} variable.
     * @return The current page after {@link #pendingState} has been applied.
     */
    public final BaseRecordFragment applyPendingState() {
        if (pendingState != null) {
            // Requires a non-empty back stack while pendingState is set, because getCurrentPage()
            // returns null on an empty stack.
            getCurrentPage().restoreFormState(pendingState);
            pendingState = null;
        }
        return getCurrentPage();
    }

    /**
     * Returns the current (=top-most) page on the {@link #backStack back stack}.
     */
    public final BaseRecordFragment getCurrentPage() {
        // May instantiate the page through BackStackEntry.getPage().
        return !backStack.isEmpty() ? backStack.getFirst().getPage() : null;
    }

    /**
     * Adds new page and its identification to the back stack, unless it is already the current page.
     * @param newPage The new page
     * @param position Position of the new record.
     * @param key Worklist key of the new record
     */
    public final void pushPage(final BaseRecordFragment newPage, final int position, final String key) {
        // ignoruj pokus o otevreni stejneho tasku za sebou
        if (getCurrentPage() == newPage) return;

        // pridani formulare na zasobnik
        backStack.addFirst(new BackStackEntry(newPage, position, key));
    }

    /**
     * Unloads every page of the back stack and releases the table model.
     */
    public final void release() {
        while (!backStack.isEmpty()) popBackStack();
        resetTable();
    }

    /**
     * Releases the table model (on the main thread) and pushes an empty page onto the back stack.
     */
    public final void resetTable() {
        if (table != null) {
            final TableRestoreTask task = new TableRestoreTask(this, TableRestoreTask.MODE_RELEASE);
            // Table calls must happen on the main thread, so the task runs directly there and is
            // posted from any other thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
        }
        // On an empty stack getCurrentPage() is null, which equals the null page, so nothing is
        // pushed then.
        pushPage(null, 0, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        savedViewState = null;
        // Posted to the table's message queue, so the restore and the adapter refresh run after
        // this method returns.
        if (table != null) table.post(new TableRestoreTask(this, TableRestoreTask.MODE_RESTORE_AND_UPDATE));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        if (table != null) {
            table.setTableViewListener(null);
            // The listener is removed and the model released before the reference is dropped, so
            // the detached table no longer calls into this fragment.
            table.releaseModel();
            table = null;
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        browseListener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 2131296328: {
            // Assumes the table model is an AttributeListAdapter. Any other TableModel throws
            // ClassCastException at the cast below.
            final TableModel model = table.model;
            if (model != null) {
                final AttributeListAdapter adapter = ((AttributeListAdapter) model);
                final SortList sortList = adapter.sortList;
                // Uses a copy, so later edits to entries leave the snapshot unchanged.
                sortList.entries = new ArrayList<>(sortList.snapshot);
                sortList.sorted = false;
                adapter.onRefresh();
                table.updateSortIcons();
            }
            break;
        }
        case 2131296305:
            ViewFinder.hideKeyboard(getActivity());
            table.suspendLoading(true);
            break;
        default:
            return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        if (table != null) {
            // A fresh array each time, so entries from an earlier save are never mixed in.
            savedViewState = new SparseArray();
            table.saveHierarchyState(savedViewState);
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on every call.
        menu.clear();
        if (table != null) {
            if (table.isLoading()) {
                getActivity().getMenuInflater().inflate(2131558405, menu);
            }
            final SortDirection direction = table.getDefaultMultisortDirection();
            if (direction != SortDirection.NONE) {
                final TableModel tableModel = table.model;
                if (tableModel != null) {
                    final SortList sortList = ((AttributeListAdapter) tableModel).sortList;
                    // default column order is active, nothing to offer
                    if (sortList.snapshot.equals(sortList.getSortedEntries())) return;
                }
                // Reached only when no model is set or the active columns differ from the
                // defaults. ASCENDING picks one menu and every other direction picks the other.
                getActivity().getMenuInflater().inflate(direction == SortDirection.ASCENDING ? 2131558402 : 2131558403, menu);
            }
        }
    }

    /**
     * Returns the type of this table.
     */
    public abstract int getTableType();

    /**
     * Returns the title of this table.
     */
    public abstract String getTitle();

    /**
     * Returns resource id of the icon for this table, resolved by {@code folderIconData}.
     */
    public abstract int getIconId(FolderIconResolver folderIconData);

    /**
     * Returns the folder id of this table (the key of the fragment in the session).
     */
    public abstract int getFolderId();

    @Override
    public void onResult(final int requestCode, int resultCode, final Object data) {
        // Results whose code equals getId() are ignored here. Any other code must be the id of a view
        // inside the table that implements ResultCallback.
        if (requestCode != getId())
        {
            // promitneme tento vysledek primo prijemici, ten se snazi provest akci
            if (table != null) {
                ((ResultCallback) table.findViewById(requestCode)).onResult(requestCode, resultCode, data);
            }
        }
    }
}
