/*
 * Shows the current user's visible gadgets as views placed round-robin across two column
 * containers, and rebuilds the columns only when the set, order or freshness of gadgets differs
 * from what is on screen. refreshGadgets runs from onCreateView and reuses each existing
 * GadgetView by gadget id. It creates a new view, loading a per-user HTML file when that file
 * exists, for a gadget that is new or has a newer timestamp. onResume registers gadgetsReceiver
 * for a user-scoped broadcast action, and onPause unregisters it and writes changed docked states
 * back to the user's gadget entities. The options menu, the scroll view and the empty-state image
 * all depend on whether the user's initialization enables the dashboard.
 */
package app.settings;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.constraints.TaskBroadcastReceiver;
import app.dialog.GadgetPickerDialog;
import app.gadget.GadgetFileWriter;
import app.gadget.GadgetView;
import app.maps.ViewFinder;
import app.ui2.GadgetViewIterator;
import storage.EntityHolder;
import app.ui2.ViewGroupSequence;
import app.activity.BaseActivity;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.GadgetEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.io.File;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends TrackedFragment {

    /**
     * Set in onCreateView and nulled in onDestroyView, so it is only usable while the fragment has
     * a view.
     */
    public ViewGroupSequence gadgetColumns; // GadgetView containers

    public View rootView;
    public ImageView emptyImageView;
    /**
     * Pairs onResume with onPause so the receiver is unregistered only after a registration;
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered.
     */
    public boolean receiverRegistered;
    public ScrollView scrollView;

    /**
     * Receives this fragment; it is registered for the user-scoped action in onResume and released
     * in onPause.
     */
    public final TaskBroadcastReceiver gadgetsReceiver = new TaskBroadcastReceiver(7, this);

    @Override
    public final String toString() {
        return "DashboardFragment";
    }
    /**
     * setRetainInstance keeps this instance across configuration changes, so fields outlive the
     * views they point to, which is why onDestroyView clears them.
     */
    public DashboardFragment() {
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    /**
     * Expects the views from onCreateView to be set. When the dashboard is disabled it only hides
     * the scroll view and leaves the columns untouched.
     */
    public final void refreshGadgets() {
        UserEntity user = HeliosMobile.getCurrentUser();
        if (!user.getInitialization().isDashboard()) {
            this.scrollView.setVisibility(View.GONE);
            return;
        }
        // Indexes the views already shown by gadget id, so each entity below can reuse its view
        // instead of recreating it.
        SparseArray sparseArray = new SparseArray();
        GadgetViewIterator it = new GadgetViewIterator(this.gadgetColumns);
        while (it.hasNext()) {
            GadgetView gadgetView = (GadgetView) it.next();
            sparseArray.put(gadgetView.getGadgetId(), gadgetView);
        }
        List<GadgetEntity> list = user.getSortedGadgets();
        // Builds the per-user folder as gadgetDirectory() + directory + "/" + userId(username) +
        // "/"; for example, user 12 named demo gives ".../12(demo)/".
        String directory = EntityHolder.directoryName(user.getInitialization());
        StringBuilder userBuilder = new StringBuilder();
        userBuilder.append(user.getUserId());
        userBuilder.append("(");
        userBuilder.append(user.getUsername());
        userBuilder.append(")");
        String userFolder = userBuilder.toString();
        // Pads gadget ids to four digits, so id 7 becomes gadget_0007.html; an id above 9999 keeps
        // all its digits.
        DecimalFormat decimalFormat = new DecimalFormat("0000");
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(GadgetFileWriter.gadgetDirectory());
        pathBuilder.append(directory);
        pathBuilder.append("/");
        pathBuilder.append(userFolder);
        pathBuilder.append("/");
        String basePath = pathBuilder.toString();
        List<GadgetView> list2 = new ArrayList<>();
        boolean changed = false;
        // Counts only visible gadgets, so i equals the gadget's position in the rebuilt sequence.
        int i = 0;
        for (GadgetEntity gadgetEntity : list) {
            if (!gadgetEntity.isVisible()) {

                continue;
            }
            GadgetView gadgetView2 = (GadgetView) sparseArray.get(gadgetEntity.getHegId());
            // Read before any rebuild, so it is the number of views currently on screen.
            int countChildren = this.gadgetColumns.countChildren();
            if (gadgetView2 == null) {
                changed = true;
            }
            // A view is recreated when it is missing or older than its entity. A recreated view
            // takes its docked state from the old view rather than the entity, so a toggle not yet
            // saved in onPause survives the refresh.
            if (gadgetView2 == null || gadgetView2.getTimestamp() < gadgetEntity.getTimestamp()) {
                boolean docked = gadgetView2 == null ? gadgetEntity.isDocked() : gadgetView2.docked;
                gadgetView2 = new GadgetView((BaseActivity) requireActivity(), docked);
                StringBuilder nameBuilder = new StringBuilder();
                nameBuilder.append("gadget_");
                nameBuilder.append(decimalFormat.format((long) gadgetEntity.getHegId()));
                nameBuilder.append(".html");
                String fileName = nameBuilder.toString();
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append("file://");
                urlBuilder.append(basePath);
                urlBuilder.append(fileName);
                String url = urlBuilder.toString();
                gadgetView2.timestamp = gadgetEntity.getTimestamp();
                String gadgetTitle = gadgetEntity.getTitle();
                gadgetView2.title.setText(gadgetTitle);
                gadgetView2.gadgetId = gadgetEntity.getHegId();
                int scale = GadgetView.DEFAULT_WIDTH;
                gadgetView2.webView.setInitialScale(scale);
                gadgetView2.webView.setInitialScale(scale);
                if (new File(url.substring(7)).exists()) {
                    gadgetView2.footerFrame.setVisibility(View.VISIBLE);
                    gadgetView2.bodyFrame.setVisibility(View.GONE);
                    gadgetView2.dockToggle.setVisibility(View.VISIBLE);
                    gadgetView2.webView.loadUrl(url);
                }
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, and gravity 1 is
                // Gravity.CENTER_HORIZONTAL.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.gravity = 1;
                gadgetView2.setLayoutParams(layoutParams);
                changed = true;
            } else if (i < countChildren) {
                // For an unchanged view, check that it is still in the slot for position i; with
                // two columns, i = 3 must be at column 1, row 1.
                int gadgetId = gadgetEntity.getHegId();
                ArrayList arrayList = this.gadgetColumns.viewFroupList;
                int size = arrayList.size();
                // Views are placed round-robin, so the i-th one sits in column i % size, row i / size.
                if (gadgetId != ((GadgetView) ((ViewGroup) arrayList.get(i % size)).getChildAt(i / size)).getGadgetId()) {
                    changed = true;
                }
            }
            // Every visible gadget ends up in list2 in sorted order, whether its view was reused
            // or created.
            list2.add(gadgetView2);
            i++;
        }
        // The size test also catches gadgets that were removed or hidden, which no per-gadget
        // check above detects.
        if (changed || list2.size() < sparseArray.size()) {
            ViewGroupSequence columns = this.gadgetColumns;
            // Restarting at 0 puts the first gadget in the first column; with two columns and five
            // gadgets, the left gets three and the right two.
            columns.position = 0;
            for (ViewGroup group : (ArrayList<ViewGroup>) columns.viewFroupList) {
                group.removeAllViews();
                group.setVisibility(View.VISIBLE);
            }
            for (GadgetView gadgetView : list2) {
                ViewGroupSequence target = this.gadgetColumns;
                ArrayList groups = target.viewFroupList;
                ((ViewGroup) groups.get(target.position)).addView(gadgetView);
                target.position = (target.position + 1) % groups.size();
            }
            // Hides columns left empty; a single gadget leaves the second column GONE.
            for (ViewGroup group : (ArrayList<ViewGroup>) this.gadgetColumns.viewFroupList) {
                if (group.getChildCount() == 0) {
                    group.setVisibility(View.GONE);
                }
            }
        }
        // Swaps the background resource to match the empty or filled state.
        if (this.gadgetColumns.countChildren() == 0) {
            this.emptyImageView.setVisibility(View.VISIBLE);
            this.rootView.setBackgroundResource(2131099705);
            return;
        }
        this.emptyImageView.setVisibility(View.GONE);
        this.rootView.setBackgroundResource(2131099704);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without a session no view is built and refreshGadgets is not run; onResume checks the
        // same condition.
        if (HeliosMobile.instance.session == null) {
            return null;
        }
        this.rootView = layoutInflater.inflate(R.layout.fragment_dashboard, viewGroup, false);
        this.emptyImageView = (ImageView) this.rootView.findViewById(R.id.dashboard_empty_imageview);
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.dashboard_scrollview);
        this.gadgetColumns = new ViewGroupSequence((LinearLayout) this.rootView.findViewById(R.id.dashboard_widgets_left), (LinearLayout) this.rootView.findViewById(R.id.dashboard_widgets_right));
        refreshGadgets();
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.rootView = null;
        this.scrollView = null;
        this.emptyImageView = null;
        this.gadgetColumns = null;
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        String str = "Dashboard";
        // gadgetColumns is null when onCreateView returned early; the suffix marks an empty
        // dashboard in the tracking name.
        if (this.gadgetColumns != null && this.gadgetColumns.countChildren() == 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(str);
            sb.append(" (pr\u00e1zdný)");
            str = sb.toString();
        }
        setTrackingName(str);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only this one item is handled; returning false leaves other items to other handlers.
        if (menuItem.getItemId() != 2131296313) {
            return false;
        }
        new GadgetPickerDialog(requireActivity(), this, "editor_dialog", requireActivity().getString(R.string.gadget_add_new)).showFragment(getId(), 0);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (this.receiverRegistered) {
            requireActivity().unregisterReceiver(this.gadgetsReceiver);
            this.receiverRegistered = false;
        }
        UserEntity userEntity = HeliosMobile.getCurrentUser();
        // Docked states are saved only when the dashboard is enabled and views are shown.
        if (userEntity != null && userEntity.getInitialization().isDashboard() && this.gadgetColumns.countChildren() != 0) {
            SparseArray sparseArray = new SparseArray();
            ArrayList<GadgetEntity> arrayList = new ArrayList<>();
            // Maps entities by id so each shown view can find its entity.
            for (GadgetEntity gadgetEntity : (List<GadgetEntity>) userEntity.getSortedGadgets()) {
                sparseArray.put(gadgetEntity.getHegId(), gadgetEntity);
            }
            GadgetViewIterator it = new GadgetViewIterator(this.gadgetColumns);
            while (it.hasNext()) {
                GadgetView gadgetView = (GadgetView) it.next();
                GadgetEntity gadgetEntity2 = (GadgetEntity) sparseArray.get(gadgetView.getGadgetId());
                if (gadgetEntity2 == null) {
                    Log.e("GADGET", "Nemáme entitu pro uložení docked stavu.");
                } else if (gadgetEntity2.setDocked(gadgetView.docked)) {
                    arrayList.add(gadgetEntity2);
                }
            }
            if (!arrayList.isEmpty()) {
                try {
                    // Saves all collected entities in one call; a failure is shown to the user
                    // instead of escaping from onPause.
                    userEntity.saveGadgets(arrayList, false);
                } catch (Exception e) {
                    ViewFinder.showError(requireActivity(), e);
                }
            }
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared on every preparation so the dashboard items are never inflated
        // twice.
        menu.clear();
        if (HeliosMobile.getCurrentUser().getInitialization().isDashboard()) {
            requireActivity().getMenuInflater().inflate(R.menu.menu_dashboard, menu);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (HeliosMobile.instance.session == null) {
            return;
        }
        UserEntity userEntity = HeliosMobile.getCurrentUser();
        Context context = requireActivity();
        // The action is scoped to the current user, so the receiver only gets that user's gadget
        // broadcasts.
        IntentFilter intentFilter = new IntentFilter(userEntity.userScopedAction("GADGETS_BROADCAST"));
        context.registerReceiver(this.gadgetsReceiver, intentFilter);
        this.receiverRegistered = true;
    }
}
