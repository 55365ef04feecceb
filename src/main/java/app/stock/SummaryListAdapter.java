/*
 * RecyclerView adapter for summary lines, built like the realization list. onCreateViewHolder
 * inflates a summary row and wraps its views in a RowBinder, and createModel builds a PlanItem
 * with extra bindings. submitList numbers the models so column change callbacks redraw the right
 * row.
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
import app.databinding.SummaryRowBinding;
import app.datastore.RecordRow;
import app.folder2.RecordStore;

import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

public final class SummaryListAdapter extends RowListAdapter {
	/**
	 * Formats with at most one fractional digit, e.g. 3.0 as "3".
	 */
	public static final DecimalFormat decimalFormat = new DecimalFormat("#.#");
	public static final int styleId = 2131099741;
	public final RecordStore dataSource;
	/**
	 * Returned by getSourceName and passed by each RowModel constructor to its MeasureUnitBinding.
	 */
	public final String sourceName = "zdroj";
	
	public SummaryListAdapter(Context context, RecordStore store) {
		super(context);
		this.dataSource = store;
	}
	
	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Intrinsics.checkNotNullParameter(parent, "parent");
		var view = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.summary_row, parent, false);
		// id always holds the last looked-up view, so the exception below names the first view the
		// layout lacks.
		int id = 2131296519;
		ImageView icon = (ImageView) view.findViewById(id);
		if (icon != null) {
			// The layout root must be a LinearLayout.
			LinearLayout row = (LinearLayout) view;
			id = 2131296763;
			var barcode = (TextView) view.findViewById(id);
			if (barcode != null) {
				id = 2131296772;
				var total = (TextView) view.findViewById(id);
				if (total != null) {
					id = 2131296773;
					var price = (TextView) view.findViewById(id);
					if (price != null) {
						id = 2131296776;
						var paid = (TextView) view.findViewById(id);
						if (paid != null) {
							id = 2131296788;
							var name = (TextView) view.findViewById(id);
							if (name != null) {
								var binding = new SummaryRowBinding(row, icon, barcode, total, price, paid, name);
								return new RowBinder(this, binding);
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
		// The RowModel constructor has already bound the row number and a unit binding; these
		// three bindings are added after them.
		var model = new PlanItem(this, row);
		new MeasureUnitBinding(model, 0).bindRow(row);
		new CountBinding(model, 0).bindRow(row);
		new CountBinding(model, 1).bindRow(row);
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
				var model = (PlanItem) it.next();
				int index = i + 1;
				// Throws once the counter wraps past Integer.MAX_VALUE.
				if (i < 0) {
					kotlin.collections.CollectionsKt.throwIndexOverflow();
					throw null;
				}
				// List order becomes index, starting at 0, which is the value
				// BaseColumn.onFieldChanged uses to redraw the row.
				model.index = i;
				i = index;
			}
		}
		// A null list is passed on to the differ as it is.
		super.submitList(items, callback);
	}
}
