package app.cardpayment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bindings.LayoutBinding;
import app.dialog.ItemClickHandler;
import dispatch.RecyclerTouchHelper;
import dispatch.RecyclerTouchListener;
import dispatch.SwipeAnimation;
import dispatch.TouchEventListener;
import dispatch.TouchUiUtil;
import app.form.RecordFormFragment;
import functions.TriFunction;
import gestures.ItemFactory;
import holders.EntityHolder;
import hooks.LocaleActivityHook;
import app.stock.RowListAdapter;
import views.TouchHelperBase;

import java.util.ArrayList;

/**
 * Builds the content view by viewType: 0 an InventoryFragment list, 1 a PackagingListFragment
 * list, anything else an EntityFragment recycler view. The host must match the type, or the cast
 * fails.
 */
public final class SwitchableViewFactory extends TouchHelperBase {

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
                ListView list = (ListView) view.findViewById(2131296570);
                ((InventoryFragment) host).itemList = list;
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
                // The binding is stored on the holder first; the recycler view is read from the
                // holder after.
                fragment.recyclerHolder.binding = (LayoutBinding) ((TriFunction) fragment.recyclerHolder.inflateFunction).invoke(inflater, container, Boolean.FALSE);
                EntityHolder holder = fragment.recyclerHolder;
                RecyclerView recyclerView = holder.getRecyclerView();
                recyclerView.setLayoutManager(new LinearLayoutManager(fragment.n0()));
                RecyclerTouchHelper touchHelper = new RecyclerTouchHelper(new SwipeCallback(fragment));
                RecyclerView recyclerView2 = holder.getRecyclerView();

                // pripoji touch helper k seznamu; od predchoziho seznamu se nejdrive odpoji
                if (recyclerView2 != touchHelper.recyclerView) {
                    RecyclerTouchListener onItemTouchListener = touchHelper.listener;
                    // Detach from the previous list: drop the decoration, item touch listener,
                    // intercepting listener and attach listener.
                    if (touchHelper.recyclerView != null) {
                        touchHelper.recyclerView.X(touchHelper);
                        touchHelper.recyclerView.D.remove(onItemTouchListener);
                        if (touchHelper.recyclerView.E_3 == onItemTouchListener)
                            touchHelper.recyclerView.E_3 = null;

                        ArrayList attachListeners = touchHelper.recyclerView.P_3;
                        if (attachListeners != null)
                            attachListeners.remove(touchHelper);

                        ArrayList animations = touchHelper.animations;

                        for (int i = animations.size() - 1; i >= 0; --i) {
                            SwipeAnimation anim = (SwipeAnimation) animations.get(0);
                            anim.animator.cancel();
                            TouchUiUtil.clearView(anim.view);
                        }

                        // Pending swipe animations are dropped and the selection and velocity
                        // tracker released.
                        animations.clear();
                        touchHelper.selectedViewHolder = null;
                        if (touchHelper.velocityTracker != null) {
                            touchHelper.velocityTracker.recycle();
                            touchHelper.velocityTracker = null;
                        }

                        if (touchHelper.eventListener != null) {
                            // The old event listener is deactivated so stale gestures are ignored.
                            touchHelper.eventListener.active = false;
                            touchHelper.eventListener = null;
                        }

                        if (touchHelper.gestureDetector != null) {
                            touchHelper.gestureDetector = null;
                        }
                    }

                    touchHelper.recyclerView = recyclerView2;
                    Resources resources = recyclerView2.getResources();
                    // Spacings come from the new list's resources.
                    touchHelper.swipeSpacing = resources.getDimension(2131165297);
                    touchHelper.dragSpacing = resources.getDimension(2131165296);
                    // Touch slop is taken from the list's context, scaled for the device.
                    touchHelper.touchSlop = ViewConfiguration.get(touchHelper.recyclerView.getContext()).getScaledTouchSlop();
                    touchHelper.recyclerView.h(touchHelper);
                    touchHelper.recyclerView.D.add(onItemTouchListener);
                    // The attach listener list is created lazily on first use.
                    if (touchHelper.recyclerView.P_3 == null)
                        touchHelper.recyclerView.P_3 = new ArrayList();

                    touchHelper.recyclerView.P_3.add(touchHelper);
                    touchHelper.eventListener = new TouchEventListener(touchHelper);
                    // A gesture detector is bound to the fresh event listener in the new list's
                    // context.
                    touchHelper.gestureDetector = new ItemFactory(touchHelper.recyclerView.getContext(), touchHelper.eventListener);
                }

                RowListAdapter adapter = fragment.createAdapter();
                // The adapter is stored on the fragment first, then handed to the list through the
                // fragment's getter.
                adapter.loadListener = new LocaleActivityHook(6, fragment);
                fragment.entriesAdapter = adapter;
                holder.getRecyclerView().setAdapter(fragment.getEntriesAdapter());
                View root = holder.getBinding().getRoot();
                return root;
            }
        }
    }
}
