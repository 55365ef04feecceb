/*
 * Shows a checkable list of items together with a filter operator radio group, both filled from
 * the fragment arguments. createContentView reads ARG_ITEMS, ARG_SELECTED_ITEMS and
 * ARG_FILTER_MODE. onSaveInstanceState writes the current operator and check states back under
 * those same argument keys, so a recreated fragment starts from the user's choices. The single OK
 * button hands action 4 to ActionClickListener.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.filter2.FilterMode;
import app.gadget.ActionClickListener;
import app.stock.CheckableListAdapter;
import app.stock.ListItem;

import cz.quamefen.heliosmobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemListFragment2 extends ComparisonFragment {

	public ListView itemList;

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.dialog_item_list, null, false);

		//Nastavení seznamu položek s možností výběru...
		itemList = root.findViewById(R.id.itemList);
		ArrayList items = getArguments().getParcelableArrayList("ARG_ITEMS");
		// The flags line up with items by index; onSaveInstanceState later reads the adapter's
		// checked array back.
		boolean[] selected = getArguments().getBooleanArray("ARG_SELECTED_ITEMS");
		itemList.setAdapter(new CheckableListAdapter(getBaseActivity(), items, selected));

		operatorGroup = root.findViewById(R.id.operatorGroup);

		// Unlike ARG_ITEMS above, the operator is optional, and a missing value reaches
		// setOperatorChecked as null.
		FilterMode mode = null;
		Bundle b = getArguments();
		if (b != null) {
			mode = ((FilterMode) (b.getSerializable("ARG_FILTER_MODE")));
		}

		setOperatorChecked(mode);

		return root;
	}

	@Override
	public final List<View> createButtons(LayoutInflater inflater, LinearLayout parent) {

		Button okButton = ((Button) (inflater.inflate(R.layout.dialog_button, parent, false)));
		okButton.setText(R.string.title_ok);
		okButton.setOnClickListener(new ActionClickListener(4, this));

		return Collections.singletonList(okButton);
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

		FilterMode filterMode = getSelectedOperator();
		// This is stored in the arguments rather than in outState, which works because a
		// fragment's arguments bundle survives recreation.
		getArguments().putSerializable("ARG_FILTER_MODE", filterMode);

		boolean[] selectedItems = ((CheckableListAdapter) (itemList.getAdapter())).checked;
		getArguments().putBooleanArray("ARG_SELECTED_ITEMS", selectedItems);
	}

	@Override
	public final void onStart() {

		super.onStart();

		// The flags are added to those already on the window, which keep their effect.
		int flag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		getDialog().getWindow().addFlags(flag);   // okno dialogu smí přesahovat hranice obrazovky a dotyky mimo něj propouští dál
	}
}
