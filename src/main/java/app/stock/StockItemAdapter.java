/*
 * Binds inventory entries into list rows: title and code, selection details, parent or location
 * codes, a label and a found-state icon with matching text colors. items, checkedPositions,
 * hideCounts and showTotals are public fields the caller fills before the list asks for counts or
 * views. Labels come from ItemSource lookups, and a load failure while resolving an item's parent
 * is added to the entry's controller errors instead of thrown, leaving the places line hidden.
 */
package app.stock;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import databinding.LayoutBinding;
import app.datastore.ItemLabel;
import app.datastore.Record;
import app.datastore.RecordId;
import app.folder2.LoadException;
import app.invoice.CachedRecordSource;
import app.invoice.InventoryEntry;
import app.invoice.InventoryFragment;
import app.invoice.ItemSource;
import app.invoice.RoomBucket;
import app.invoice.UnavailableDataException;

import cz.quamefen.heliosmobile.R;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class StockItemAdapter extends BaseStyledAdapter
{
	public Collection pending;

	public List items;

	public static String displayName(RecordId itemId)
	{
		ItemLabel label = ItemSource.getItemLabel(itemId);
		// Falls back from code to name to "*" plus the raw id value, so an empty code and name
		// with value 42 give "*42".
		return !TextUtils.isEmpty(label.code)? label.code: !TextUtils.isEmpty(label.name)? label.name: "*" + itemId.getValue();	
	}
	
	public StockItemAdapter(Context context)
	{
		super(context);
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return ((InventoryEntry) items.get(position)).row.slaveId;
	}

	public Set checkedPositions;
	
	public boolean hideCounts;
	
	public boolean showTotals;
		
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		if (view == null || view.getTag() == null)
		{
			InitItemBinding newHolder = new InitItemBinding(((Activity) context).getLayoutInflater(), parent);
			view = newHolder.rootBinding.root;
			view.setTag(newHolder);
		}

		InitItemBinding holder = (InitItemBinding) view.getTag();

		InventoryEntry entry = (InventoryEntry) items.get(position);
		Record record = entry.row;
		
		// Positions are boxed to Integer for the lookup, so checkedPositions must hold Integer
		// values.
		boolean selected = checkedPositions.contains(position);
		
		if (selected)
		{
			// The badge shows unless counts are hidden, and the detail row only when counts are
			// hidden and totals shown.
			holder.rootBinding.selectionBadge.setVisibility(hideCounts? View.GONE: View.VISIBLE);
			holder.rootBinding.detailRow.setVisibility(hideCounts && showTotals? View.VISIBLE: View.GONE);
			
			LayoutBinding b = holder.rootBinding;
			RecordId locationId = entry.getLocation(true);
			
			String locationPath = locationId == null? null: InventoryFragment.describeLocation(locationId);
			// Both a missing location id and an undescribed location show the miss string.
			if (locationPath == null)
				b.locationView.setText(R.string.label_find_location_miss);
			else
				b.locationView.setText(locationPath);

			RoomBucket bucket = entry.bucket;
			// The bucket's found and total entry counts, e.g. "3/8"; countView shows it only with
			// showTotals, and totalView gets the same text.
			String text = bucket.foundEntries.size() +"/"+ bucket.entries.size();
			b.countView.setText(text);
			b.countView.setVisibility(showTotals? View.VISIBLE: View.GONE);

			b.totalView.setText(text);
		}
		else
		{
			holder.rootBinding.selectionBadge.setVisibility(View.GONE);
			holder.rootBinding.detailRow.setVisibility(View.GONE);
		}
		
		RecordId itemId = entry.getPlace();
		
		// Items without a place id fall back to the record's "nazev_im" and "ck_inv" fields, each
		// shown as the empty string resource when empty.
		if (itemId != null)
		{
			ItemLabel label = ItemSource.getItemLabel(itemId);
		
			holder.rootBinding.titleView.setText(label.code);
			holder.rootBinding.codeView.setText(label.name);
		}
		else
		{
			String serialNumber = record.getString("nazev_im");
			
			if (TextUtils.isEmpty(serialNumber))
				holder.rootBinding.titleView.setText(R.string.strEmpty);
			else
				holder.rootBinding.titleView.setText(serialNumber);
			
			String inventoryCard = record.getString("ck_inv");
			
			if (TextUtils.isEmpty(inventoryCard))
				holder.rootBinding.codeView.setText(R.string.strEmpty);
			else
				holder.rootBinding.codeView.setText(inventoryCard);
		}
		
		List parentCodes = null;
		
		try
		{
			// If the parent can't be read, the item's "kus_umisteni" record is tried instead; the
			// outer catch also covers that second lookup.
			RecordId parentId = record.getAttribute("cisloim");
			
			if (parentId != null)
			{
				try
				{
					CachedRecordSource container = ItemSource.getCachedItem(parentId);
					
					if (container != null)
						parentCodes = container.getHeaders();
				}
				catch (UnavailableDataException e)
				{
					//the parent item can't be read, the item's location is used instead
					RecordId locationId = record.getAttribute("kus_umisteni");
					CachedRecordSource container;
					
					if (locationId != null && (container = ItemSource.getCachedItem(locationId)) != null)
						parentCodes = container.getHeaders();
				}
			}
		}
		catch (LoadException e)
		{
			entry.controller.errors.add(e.getMessage());
		}
		
		StringBuilder s = null;
			
		if (parentCodes != null)
		{
			// Empty codes are skipped and the rest joined with ", ": ["A", "", "B"] gives "A, B";
			// if all are empty, s stays null and the line is hidden.
			for (String code: (List<String>) parentCodes)
			{
				if (TextUtils.isEmpty(code))
					continue;

				if (s == null)
					s = new StringBuilder();
				
				if (s.length() > 0)
					s.append(", ");
				
				s.append(code);
			}
		}
		
		if (s != null && s.length() > 0)
		{
			holder.rootBinding.placesView.setVisibility(View.VISIBLE);
			holder.rootBinding.placesView.setText(s.toString());
		}
		else
			holder.rootBinding.placesView.setVisibility(View.GONE);
		
		RecordId labelId = entry.getPrimaryCode();
		
		if (labelId != null)
		{
			holder.rootBinding.labelView.setVisibility(View.VISIBLE);
			holder.rootBinding.labelView.setText(displayName(labelId));
		}
		else
			holder.rootBinding.labelView.setVisibility(View.GONE);
		
		boolean processed = false;
		String itemFound = record.getString("nalezen");

		if ("A".equals(itemFound)) //found
		{
			holder.rootBinding.iconView.setVisibility(View.VISIBLE);
			
			LayoutBinding b = holder.rootBinding;
			
			if (itemId != null)
			{			
				RecordId targetId = entry.getLocation(false);
				// A warning shows when the target location is set and differs from the one from
				// getLocation(true); entries without a place id get the alien icon.
				boolean differences = targetId != null && !targetId.equals(entry.getLocation(true));
				holder.rootBinding.iconView.setImageResource(differences ? R.drawable.inventory_warning: R.drawable.inventory_checked);
			}
			else
				b.iconView.setImageResource(R.drawable.inventory_alien);
			
			processed = true;
		}
		else
			if ("N".equals(itemFound)) //not found
			{
				holder.rootBinding.iconView.setVisibility(View.VISIBLE);
				holder.rootBinding.iconView.setImageResource(R.drawable.inventory_crossed);
				processed = true;
			}
			else
			{
				// INVISIBLE keeps the icon's layout space for rows that are neither found nor not
				// found.
				holder.rootBinding.iconView.setVisibility(View.INVISIBLE);
			}
			
		// Found and not-found rows use the processed colors; other rows use the night colors.
		holder.rootBinding.titleView.setTextColor(processed ? styles.defaultColor: styles.nightColor);
		holder.rootBinding.codeView.setTextColor(processed? styles.alternateNightColor: styles.nightClosedColor);	
		holder.rootBinding.placesView.setTextColor(processed ? styles.alternateNightColor: styles.nightClosedColor);

		TextView labelView = holder.rootBinding.labelView;

		// Recoloring only when visible relies on the visibility set above for this entry.
		if (labelView.getVisibility() == View.VISIBLE)
		{
			labelView.setTextColor(processed ? styles.alternateNightColor: styles.nightClosedColor);
			labelView.setCompoundDrawablesWithIntrinsicBounds(processed ? R.drawable.pob_entity_big: R.drawable.pob_entity_help, 0, 0, 0);
		}
		
		view.setBackgroundResource(styles.backgroundForPosition(position));
		return view;
	}
}
