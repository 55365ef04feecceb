/*
 * Supplies table rows to a list view. It builds a RowModel for each record of the RecordStore and
 * shows those passing their column filters, plus the selected row even when it fails them, sorted
 * by the comparator. refresh recomputes visibility, dirty flags, order and selected position.
 * Bound views register weak listeners on their row models, so later field changes update cells in
 * place. The initial selected id is the stackLimit of the given StackTraceLimiter.
 */
package app.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;

import app.cell.InvalidValueException;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.stock.BaseStyledAdapter;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import grid.CellView;
import grid.ColumnCell;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adaptér řádků tabulky s filtrováním a tříděním
 */
public final class TableAdapter extends BaseStyledAdapter  implements ListAdapter {
	public final RecordStore config;
	/**
	 * All rows in store order; each RowModel.position is its index here.
	 */
	public final ArrayList allRows = new ArrayList();
	public final ColumnCell[] columns;
	/**
	 * Modely vyhovující filtrům
	 */
	public ArrayList visibleRows = new ArrayList();
	public final List rows;
	/**
	 * Vybraný řádek, via visibleRows[] index
	 */
	public int selectedPosition = -1;
	/**
	 * slaveId of the selected record; 0 means no selection.
	 */
	public int selectedId = 0;
	public RowComparator comparator;
	
	public TableAdapter(RecordStore config, Context context, ColumnCell[] cols, ArrayList rows, StackTraceLimiter selectedRow, RowComparator comparator) {
		super(context);
		this.config = config;
		this.columns = cols;
		this.rows = rows;
		this.selectedId = selectedRow.stackLimit;
		this.comparator = comparator;
		for (RecordRow er : (ArrayList<RecordRow>) config.rows) {
			allRows.add(new RowModel(this, er, allRows.size()));
		}
		refresh();
	}
	
	/**
	 * Kalkulace pozice a viditelnosti řádků
	 */
	public final void refresh() {
		visibleRows = new ArrayList();
		selectedPosition = -1;
		
		for (int i = 0; i < allRows.size(); i++) {
			RowModel row = (RowModel) allRows.get(i);
			boolean passes = row.passesFilters();
			if (passes || selectedId == row.source.slaveId) {
				row.dirty = !passes;
				visibleRows.add(row);
			}
		}
		// When a sort value is invalid, every visible row's sort columns are reloaded and refresh
		// starts over; it repeats for as long as sorting keeps failing.
		try {
			Collections.sort(this.visibleRows, comparator);
		}
		catch (InvalidValueException ivx) {
			// nevalidní hodnota: znovu načíst hodnoty třídících sloupců
			for (RowModel r : (ArrayList<RowModel>) visibleRows)
				for (int i : (List<Integer>) comparator.sortKey)			// pozice sloupce ve třídícím klíči
					r.loadValue(i, ((AbstractTabItemEntity) r.model.rows.get(i)).getColumn());
			
			// znovu s novými hodnotami
			refresh();
			return;
		}
		
		selectedPosition = -1;
		if (selectedId != 0) {
			for (int i = 0; i < visibleRows.size(); i++) {
				if (((RowModel) visibleRows.get(i)).source.slaveId == selectedId) {
					selectedPosition = i;
					break; 
				}
			}
			// The selected row is kept even when filtered out, so the id is cleared only when no
			// row has it.
			if (selectedPosition == -1)
				selectedId = 0;
		}
	}
	
	/**
	 * Odebere viditelný řádek; pokud keepInSource není nastaveno, odebere ho i ze všech řádků
	 */
	public final void removeRow(int position, boolean keepInSource) {
		// Removing a row before the selection shifts selectedPosition down by one. Removing from
		// allRows renumbers the later rows so position stays their index there.
		if (position < 0 || position >= visibleRows.size())
			throw new ArrayIndexOutOfBoundsException("Neplatný index řádky: " + position);
		
		RowModel row = (RowModel) visibleRows.remove(position);
		if (selectedId == row.source.slaveId) {
			selectedId = 0;
			selectedPosition = -1;
		}
		else if (position < selectedPosition)
			selectedPosition--;
		
		if (!keepInSource) {
			allRows.remove(row.position);
			for (int i = row.position; i < allRows.size(); i++)
				((RowModel) allRows.get(i)).position = i;
		}
	}
	
	@Override public final long getItemId(int position) {
		return getItem(position).source.slaveId;
	}
	
	@Override public final int getCount() {
		return visibleRows.size();
	}
	
	@Override public final RowModel getItem(int position) {
		// Positions past the end give the last visible row; with no visible rows the first of
		// allRows is returned, which throws if allRows is empty too.
		return (RowModel) (visibleRows.isEmpty() ? allRows.get(0) : visibleRows.get(Math.min(position, visibleRows.size() - 1)));
	}
	
	@Override public final View getView(int position, View convertView, ViewGroup parent) {
		TableLayout row = (TableLayout)convertView;
		RowViewHolder vh;
		if (row == null) {
			row = (TableLayout) LayoutInflater.from(context).inflate(R.layout.tablerow, parent, false);
			TableRow inner = (TableRow) row.findViewById(R.id.tableRow);
			
			CellView[] cells = new CellView[columns.length];
			for (int i = 0; i < columns.length; i++) {
				ColumnCell column = columns[i];
				cells[i] = column.createView(column.width);
				// Cells with width 0 or less are created but not shown.
				if (columns[i].width > 0)
					inner.addView(cells[i]);
			}
			
			// An extra disabled cell after the shown cells stretches and shrinks to take up
			// leftover width; e.g. with 3 shown cells it is column 3.
			int margin = inner.getChildCount();
			ColumnCell column = columns[0];
			View fill = column.createView(0);
			fill.setEnabled(false);
			inner.addView(fill);
			row.setColumnStretchable(margin, true);
			row.setColumnShrinkable(margin, true);
			vh = new RowViewHolder(cells);
			row.setTag(vh);
		}
		else {
			vh = (RowViewHolder)row.getTag();
		}
		
		RowModel model = getItem(position);
		RecordRow source = model.source;
		
		// The selected row gets the theme background; rows with changes alternate the alt
		// backgrounds by parity; the others use the positional style.
		row.setBackgroundResource(source.slaveId == selectedId 
				? this.styles.themeResource 
				: (source.hasChanges() ? (position % 2 == 0 ? this.styles.evenAltBackground : this.styles.oddAltBackground) : this.styles.backgroundForPosition(position)));
		
		for (int i = 0; i < vh.items.length; i++) {
			CellView cell = vh.items[i];
			cell.setText(model.getDisplayText(i));
			cell.setGreyedOut(model.dirty);
		}
		// Each bind adds a new weak wrapper; a holder rebound to another row returns false on the
		// old row's next update and is removed there.
		model.listeners.add(new WeakRowUpdateListener(vh));
		vh.rowRef = new WeakReference(model);
		return row;
	}

}
