/*
 * RecyclerView adapter for realization lines. onCreateViewHolder inflates a row and wraps its
 * views in a RowBinder, and createModel builds a Realization from a RecordRow with its column
 * bindings. submitList numbers the models before handing the list to the differ, so column change
 * callbacks can redraw the right row.
 */
package app.stock;

import cz.quamefen.heliosmobile.R;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.constraints.DispatchTask;
import app.databinding.RealizationRowBinding;
import app.datastore.RecordRow;
import app.folder2.RecordStore;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public final class RealizationListAdapter extends RowListAdapter {
	/**
	 * Formats with at most one fractional digit, e.g. 2.5 as "2.5" and 3.0 as "3".
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
	public final RecordStore dataSource;
	/**
	 * Returned by getSourceName, which each RowModel constructor passes to its MeasureUnitBinding.
	 */
	public final String sourceName = "zdroj";
	
	public RealizationListAdapter(Context context, RecordStore store) {
		super(context);
		this.dataSource = store;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		var view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.realization_row, parent, false);
		// id always holds the last looked-up view, so the exception below names the first view the
		// layout lacks.
		int id = 2131296519;
		ImageView icon = (ImageView) view.findViewById(id);
		if (icon != null) {
			id = 2131296736;
			// The layout root must be a LinearLayout.
			LinearLayout row = (LinearLayout) view;
			TextView details = (TextView) view.findViewById(id);
			if (details != null) {
				id = 2131296763;
				var stock = (TextView) view.findViewById(id);
				if (stock != null) {
					id = 2131296772;
					var category = (TextView) view.findViewById(id);
					if (category != null) {
						id = 2131296776;
						var name = (TextView) view.findViewById(id);
						if (name != null) {
							id = 2131296781;
							var unit = (TextView) view.findViewById(id);
							if (unit != null) {
								id = 2131296788;
								var paid = (TextView) view.findViewById(id);
								if (paid != null) {
									var binding = new RealizationRowBinding(row,
										icon, details, stock, category, name, unit, paid);
									return new RowBinder(this, binding);
								}
							}
						}
					}
				}
			}
		}
		var name = view.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: " + name);
	}
	
	@Override
	public final RowModel createModel(RecordRow row) {
		// The Realization constructor has already bound the row number and a unit binding; each
		// bindRow below stores the current value, adds the column to model.columns and starts
		// listening.
		var model = new Realization(this, row);
		new MeasureUnitBinding(model, 1).bindRow(row);
		new TextColumn(model, 0).bindRow(row);
		new TextColumn(model, 1).bindRow(row);
		new NumberColumn(model, 0).bindRow(row);
		new NumberColumn(model, 1).bindRow(row);
		new TextColumn(model, 2).bindRow(row);
		return model;
	}
	
	@Override
	public final String getSourceName() {
		return sourceName;
	}
	
	// Očísluje řádky podle pořadí v seznamu.
	@Override
	public final void submitList(List items, DispatchTask callback) {
		if (items != null) {
			int i = 0;
			var it = items.iterator();
			while (it.hasNext()) {
				var model = (Realization) it.next();
				int index = i + 1;
				// i becomes negative only after wrapping past Integer.MAX_VALUE, and then
				// throwIndexOverflow throws.
				if (i < 0) {
					kotlin.collections.CollectionsKt.throwIndexOverflow();
					throw null;
				}
				// The first model gets index 0 and the third gets 2; BaseColumn.onFieldChanged
				// redraws that adapter position.
				model.index = i;
				i = index;
			}
		}
		super.submitList(items, callback);
	}
}
