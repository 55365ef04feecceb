/*
 * Base row model of a RowListAdapter list. It keeps the source row key, the position read from the
 * cislo_radky column, the list index set by submitList and the columns that keep its fields in
 * sync with the record. equals and hashCode cover all of these.
 */
package app.stock;

import kotlin.jvm.internal.Intrinsics;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import app.cardpayment.SwipeParams;
import app.datastore.RecordId;
import app.datastore.RecordRow;

public abstract class RowModel implements Comparable {
	public final RowListAdapter adapter;
	public final int sourceKey;
	/**
	 * -1 until a list adapter's submitList numbers it; column change callbacks redraw only when it
	 * is 0 or more.
	 */
	public int index;
	public final ArrayList<BaseColumn> columns;
	public int position;
	public RecordId section;
	
	public RowModel(@NonNull RowListAdapter _adapter, final @NonNull RecordRow _source) {
		adapter = _adapter;
		sourceKey = _source.slaveId;
		index = -1;
		columns = new ArrayList<>();
		// RowNumberColumn sets position at once and adds itself to columns.
		new RowNumberColumn(this).bindRow(_source);
		new MeasureUnitBinding(this, _adapter.getSourceName()).bindRow(_source);
	}
	
	public int getItemSpan() {
		return 0;
	}
	
	public SwipeParams getStatus() {
		return null;
	}
	
	@Override
	public boolean equals(final Object _val) {
		if (this == _val) {
			return true;
		}
		else if (!(_val instanceof RowModel)) {
			return false;
		}
		else if (sourceKey != ((RowModel) _val).sourceKey) {
			return false;
		}
		else if (position != ((RowModel) _val).position) {
			return false;
		}
		else if (!Intrinsics.areEqual(section, ((RowModel) _val).section)) {
			return false;
		}
		else if (index != ((RowModel) _val).index) {
			return false;
		}
		else {
			// Columns are compared as lists, element by element in binding order.
			return Intrinsics.areEqual(columns, ((RowModel) _val).columns);
		}
	}
	
	@Override
	public int hashCode() {
		int hc = this.sourceKey * 31;
		hc = hc + (position);
		hc = hc * 31;
		hc = hc + (this.section != null ? this.section.hashCode() : 0);
		hc = hc * 31;
		hc = hc + (index);
		hc = (hc * 31) + this.columns.hashCode();
		return hc;
	}
}
