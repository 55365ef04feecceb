/*
 * Dialog body that shows the current user's sorted gadgets, each wrapped in a GadgetState, in a
 * checkbox list with one add button below it. The instance is retained across configuration
 * changes. Building the content view fills the gadgets list, and the button's enabled state reads
 * that list.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.stock.CheckboxListAdapter;
import app.gadget.ActionClickListener;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.GadgetEntity;

import java.util.ArrayList;
import java.util.List;

public class GadgetListFragment extends BaseDialogFragment {

    public ListView listView;
    public ArrayList gadgets;

    public GadgetListFragment() {
        setRetainInstance(true);
    }

    @Override
    public List createButtons(LayoutInflater inflater, LinearLayout parent) {

        Button writeBarcode = (Button) inflater.inflate(R.layout.button_single, parent, false);
        writeBarcode.setText(R.string.add_gadget);
        // Enabled only when the gadgets list is already filled and non-empty; while it is still
        // null the button stays disabled.
        writeBarcode.setEnabled(gadgets != null && gadgets.size() > 0);

        ArrayList buttons = new ArrayList();

        buttons.add(writeBarcode);

        writeBarcode.setOnClickListener(new ActionClickListener(5, this));

        return buttons;
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        // Without a session there is no current user to read gadgets from, so no content view is
        // built and gadgets keeps its previous value.
        if (HeliosMobile.instance.session == null) {
            return null;
        }

        // A fresh list on every build, so gadgets from an earlier view are dropped.
        gadgets = new ArrayList();
        for (GadgetEntity gadget : (List<GadgetEntity>) HeliosMobile.getCurrentUser().getSortedGadgets()) {
            gadgets.add(new GadgetState(gadget));
        }

        View contentView = inflater.inflate(R.layout.gadget_list_dialog, null, false);
        this.listView = (ListView) contentView.findViewById(R.id.listView);

        // Skryje se prázdný pohled, nebo seznam, pokud nejsou žádné gadgety
        View hiddenView;
        if (gadgets.size() > 0) {
            listView.setAdapter(new CheckboxListAdapter(getBaseActivity(), gadgets));
            hiddenView = contentView.findViewById(R.id.emptyView);
        }
        else {
            hiddenView = listView;
        }
        hiddenView.setVisibility(View.GONE);

        return contentView;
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
}
