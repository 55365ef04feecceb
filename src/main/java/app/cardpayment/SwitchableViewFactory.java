/*
 * Creates the content view for one of three list-based record forms, choosing layout and wiring by
 * the viewType given at construction. Types 0 and 1 inflate a ListView layout, store the list on
 * the host fragment and attach an item click handler. Any other value builds a RecyclerView
 * through the host's binding holder, with a linear layout, swipe handling and a fresh adapter. The
 * host must be the fragment class that matches the type, since each branch casts it.
 */
package app.cardpayment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.LayoutBinding;
import app.dialog.ItemClickHandler;
import androidx.recyclerview.widget.ItemTouchHelper;
import app.form.RecordFormFragment;
import kotlin.jvm.functions.Function3;
import app.binding.EntityHolder;
import hooks.LocaleActivityHook;
import app.stock.RowListAdapter;
import app.touch.TouchHelperBase;


public final class SwitchableViewFactory extends TouchHelperBase {

    /**
     * 0 expects an InventoryFragment host, 1 a PackagingListFragment, and any other value an
     * EntityFragment.
     */
    public final int viewType;

    public final RecordFormFragment host;


    public SwitchableViewFactory(RecordFormFragment host, int viewType) {
        super();
        this.viewType = viewType;
        this.host = host;
    }


    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container) {

        switch (viewType) {
            case 0: {
                ViewGroup view = (ViewGroup) inflater.inflate(2131492950, container, false);
                // Both list layouts use the same list id; only the layout and the click handler
                // code differ.
                ListView list = (ListView) view.findViewById(2131296570);
                ((fragments.InventoryFragment) host).listView = list;
                list.setOnItemClickListener(new ItemClickHandler(1, this));
                return view;
            }

            case 1: {
                ViewGroup view = (ViewGroup) inflater.inflate(2131492954, container, false);
                ListView list = (ListView) view.findViewById(2131296570);
                ((PackagingListFragment) host).listView = list;
                list.setOnItemClickListener(new ItemClickHandler(2, this));
                return view;
            }

            default: {
                EntityFragment fragment = (EntityFragment) host;
                // The binding is inflated with attach-to-parent false and stored on the holder
                // before the recycler view is read from it.
                fragment.recyclerHolder.binding = (LayoutBinding) ((Function3) fragment.recyclerHolder.inflateFunction).invoke(inflater, container, Boolean.FALSE);
                EntityHolder holder = fragment.recyclerHolder;
                RecyclerView recyclerView = holder.getRecyclerView();
                recyclerView.setLayoutManager(new LinearLayoutManager(fragment.requireContext()));
                ItemTouchHelper touchHelper = new ItemTouchHelper(new SwipeCallback(fragment));
                RecyclerView recyclerView2 = holder.getRecyclerView();

                // pripoji touch helper k seznamu; od predchoziho seznamu se nejdrive odpoji
                touchHelper.attachToRecyclerView(recyclerView2);

                RowListAdapter adapter = fragment.createAdapter();
                adapter.loadListener = new LocaleActivityHook(6, fragment);
                // The adapter is stored on the fragment and then handed to the list through the
                // fragment's getter.
                fragment.entriesAdapter = adapter;
                holder.getRecyclerView().setAdapter(fragment.getEntriesAdapter());
                // The binding root, not the recycler view itself, is returned as the content view.
                View root = holder.getBinding().getRoot();
                return root;
            }
        }
    }
}
