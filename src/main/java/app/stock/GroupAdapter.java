/*
 * Shows the document's entry rows grouped by their "zdroj" source id, one list row per group with
 * product code and name, summed quantity and unit, tax rate, gross unit price, total and planned
 * quantity. rebuild filters rows by mode and merges rows with the same source into the first group
 * seen, so groups keeps first-seen order while groupsByKey maps each source id to its group; both
 * are cleared and refilled together. getOffset reruns rebuild and notifies the list, and the
 * constructor registers the adapter with the document through a WeakListener.
 */
package app.stock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.datastore.ItemLabel;
import app.datastore.Observer;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.WeakListener;
import app.folder2.RecordStore;
import app.invoice.CashDocument;


import cz.quamefen.heliosmobile.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public final class GroupAdapter extends BaseStyledAdapter implements Observer
{
	public static final DecimalFormat quantityFormat = new DecimalFormat("#.#");
	public static final DecimalFormat moneyFormat = new DecimalFormat("#,###,###,##0.00");
	
	public final ArrayList groups = new ArrayList();
	
	public final HashMap groupsByKey = new HashMap();
	
	public final RecordStore repository;
	
	public final CashDocument data;
	
	public final int mode;
	
	public GroupAdapter(Context context, RecordStore repository, CashDocument data, int mode)
	{
		super(context);
		
		this.repository = repository;
		this.data = data;
		this.mode = mode;
		
		WeakListener listener = new WeakListener(this);
		data.listeners.add(listener);
		
		// Groups are built before the first getCount, so the list is populated from the start.
		rebuild();
	}
	
	public void rebuild()
	{
		groups.clear();
		groupsByKey.clear();
		
		for (RecordRow line: (ArrayList<RecordRow>) data.getEntries().rows)
		{
			String positionType = line.getString("pob_entry_set");
			// Realized means entry-set "2", or entry-set "1" with entry type "0" and
			// "vratka_druh_pohybu" not "2".
			boolean realized = "2".equals(positionType) ||
					("1".equals(positionType) && "0".equals(line.getString("pob_entry_type")) && !"2".equals(line.getString("vratka_druh_pohybu")));
			
			//the first mode skips realized lines, the second one keeps only them, the rest keep all
			int modeType = mode - 1;
			
			// Mode 1 gives modeType 0 and skips realized lines; mode 2 gives 1 and skips the rest;
			// mode 3 gives 2, where both arms are false.
			if (modeType != 0 ? modeType == 1 && !realized : realized)
				continue;
			
			// A throwaway group classifies the line as plain or planned; its first row is the line
			// itself, so sourceId is the line's own source.
			EntryGroup group = new EntryGroup(this, line);
			
			RecordId sourceId = group.first().getAttribute("zdroj");
			
			EntryGroup namedGroup = (EntryGroup) groupsByKey.get(sourceId);
			
			// A null source id is a valid HashMap key, so lines without a source merge into one
			// group.
			if (namedGroup != null)
			{
				namedGroup.plainEntries.addAll(group.plainEntries);
				namedGroup.plannedEntries.addAll(group.plannedEntries);
			}
			else
			{
				groups.add(group);
				groupsByKey.put(sourceId, group);
			}
		}
	}
	
	@Override
	public void init() {}
	
	@Override
	public void onChange() {}
	
	@Override
	public void getOffset()
	{
		rebuild();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return groups.size();
	}

	@Override
	public Object getItem(int position)
	{
		return groups.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return ((EntryGroup) groups.get(position)).first().slaveId;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		GroupRowHolder holder;
		
		// Views are reused only when they carry a holder tag; otherwise the layout is inflated and
		// its views cached in a new holder.
		if (view == null || view.getTag() == null) //creating a new view
		{
			view = ((Activity) context).getLayoutInflater().inflate(R.layout.parcel_doc_source_item, parent, false);
			holder = new GroupRowHolder();
						
			holder.titleView = (TextView) view.findViewById(R.id.product_number_view);
			holder.subtitleView = (TextView) view.findViewById(R.id.product_view);
			
			holder.quantityView = (TextView) view.findViewById(R.id.pocet_view);
			holder.countView = (TextView) view.findViewById(R.id.count_view);

			holder.taxView = (TextView) view.findViewById(R.id.ctyri_view);
			holder.priceView = (TextView) view.findViewById(R.id.tri_view);
			holder.totalView = (TextView) view.findViewById(R.id.dvatri_view);

			view.setTag(holder);
		}
		else
			holder = (GroupRowHolder) view.getTag();
		
		EntryGroup e = (EntryGroup) groups.get(position);
		
		boolean merchandise = "4".equals(e.first().getString("pob_entry_type")); //materiál/zboží
		
		RecordId sourceId = e.first().getAttribute("zdroj");
		GroupAdapter owner = e.owner;
		ItemLabel product = owner.repository.querySubject(sourceId.getValue(), sourceId.nonsubClassId);
		holder.titleView.setText(product.code);
		holder.subtitleView.setText(product.name);
		
		double count = EntryGroup.sumCount(com.google.common.collect.Iterables.concat(e.plainEntries, e.plannedEntries)); //плановые позиции тоже нужно учитывать по общему количеству при их группировке
		// Mode 2 shows negative totals as positive, so -3 is shown as 3.
		if (owner.mode == 2 && count < 0)
			count *= -1;

		String unit = e.first().getString("mj_reference");
		holder.quantityView.setText(quantityFormat.format(count) + (TextUtils.isEmpty(unit) ? "" : (" " + unit)));

		double taxRate = e.first().getDoubleOrDefault(0, "sazba_dph");
		holder.taxView.setText(quantityFormat.format(taxRate) + " %");

		// Unit base is "cena_jedn_rabat", falling back to "cena_jedn", then 0; rate 21 and base
		// 100 give price 121, and count 2 gives total 242.
		double taxBase = e.first().getDoubleOrDefault(e.first().getDoubleOrDefault(0, "cena_jedn"), "cena_jedn_rabat");
		double price = (taxRate / 100 + 1) * taxBase;
		holder.priceView.setText(moneyFormat.format(price) + " " + "Kč");
		
		holder.totalView.setText(moneyFormat.format(count * price) + " " + "Kč");
		
		double plannedCount = EntryGroup.sumCount(e.plannedEntries); //количество плановых позиций показывается отдельно (в скобках)
		
		// The planned count in parentheses is hidden when zero or in mode 2.
		if (plannedCount == 0 || owner.mode == 2)
			holder.countView.setVisibility(View.GONE);
		else
		{
			holder.countView.setVisibility(View.VISIBLE);
			holder.countView.setText("(" +quantityFormat.format(plannedCount) + ")");
		}

		// Resource 0 removes the drawable, so recycled rows lose the icon for non-merchandise
		// lines.
		holder.titleView.setCompoundDrawablesWithIntrinsicBounds(merchandise ? R.drawable.merchandise_small: 0, 0, 0, 0);
		view.setBackgroundResource(styles.backgroundForPosition(position));
		return view;
	}
}
