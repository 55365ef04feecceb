package app.stock;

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

import app.dispatch2.m0_2;

import java.text.DecimalFormat;
import java.util.List;

public final class RealizationListAdapter extends RowListAdapter {
	public static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
	public final RecordStore dataSource;
	public final String sourceName = "zdroj";
	
	public RealizationListAdapter(Context context, RecordStore store) {
		super(context);
		this.dataSource = store;
	}

	@Override
	public final m0_2 b(ViewGroup parent) {
		f5.g.f(parent, "parent");
		var view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.realization_row, parent, false);
		int id = 2131296519;
		ImageView icon = (ImageView) u1.c_2.i(view, id);
		if (icon != null) {
			id = 2131296736;
			// The layout root must be a LinearLayout, or this cast throws.
			LinearLayout row = (LinearLayout) view;
			TextView details = (TextView) u1.c_2.i(view, id);
			if (details != null) {
				id = 2131296763;
				var stock = (TextView) u1.c_2.i(view, id);
				if (stock != null) {
					id = 2131296772;
					var category = (TextView) u1.c_2.i(view, id);
					if (category != null) {
						id = 2131296776;
						var name = (TextView) u1.c_2.i(view, id);
						if (name != null) {
							id = 2131296781;
							var unit = (TextView) u1.c_2.i(view, id);
							if (unit != null) {
								id = 2131296788;
								var paid = (TextView) u1.c_2.i(view, id);
								if (paid != null) {
									var binding = new RealizationRowBinding(row,
										icon, details, stock, category, name, unit, paid);
									return new BindingRowHolder(this, binding);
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
		// Indexes are zero-based and set before the list goes to the differ. Models never
		// submitted keep -1 and skip change notifications.
		if (items != null) {
			int i = 0;
			var it = items.iterator();
			while (it.hasNext()) {
				// Every item must be a Realization, or this cast throws.
				var model = (Realization) it.next();
				int index = i + 1;
				// Reached only if the counter overflows.
				if (i < 0) {
					S4.j_2.D();
					throw null;
				}
				model.index = i;
				i = index;
			}
		}
		super.submitList(items, callback);
	}
}
