/*
 * Shows a list of labelled items rebuilt from four parallel arrays in its arguments, the same ones
 * MultiModeDialog writes in mode 0, and hands the list to RowsAdapter.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

import app.constraints.DispatchTask;
import app.dispatch2.ActionDispatcher;
import app.stock.RowsAdapter;
import app.activity.BaseActivity;
import cz.quamefen.heliosmobile.R;

public class ItemListFragment extends BaseDialogFragment {
	public ListView itemList;

	@Override
	public final List<View> createButtons(LayoutInflater inflater, LinearLayout container) {
		return null;
	}

	@Override
	public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
		View content = inflater.inflate(R.layout.dialog_item_chooser, null, false);
		ListView itemsView = content.findViewById(R.id.items_view);
		this.itemList = itemsView;
		BaseActivity activity = getBaseActivity();
		ActionDispatcher items = null;
		if (getArguments() != null) {
			items = new ActionDispatcher(8);
			String[] labels = getArguments().getStringArray("LABELS");
			int[] icons = getArguments().getIntArray("ICONS");
			int[] types = getArguments().getIntArray("NAVIGATION_TYPES");
			String[] navLabels = getArguments().getStringArray("NAVIGATION_LABELS");
			// Index i of each array forms one LabeledRange, so ICONS, NAVIGATION_TYPES and
			// NAVIGATION_LABELS must be at least as long as LABELS.
			for (int i = 0; i < labels.length; ++i) {
				((java.util.ArrayList) items.target).add(new LabeledRange(icons[i], types[i], labels[i], navLabels[i]));
			}
		}
		RowsAdapter adapter = new RowsAdapter(activity, items);
		itemsView.setAdapter(adapter);
		// Posted to the list's queue, so the task runs on the main thread after this method has
		// returned the view.
		itemsView.post(new DispatchTask(this, 14, adapter));
		// Clicks go through the same adapter instance that the list displays.
		itemsView.setOnItemClickListener(new ItemClickListener(this, adapter));
		return content;
	}
}
