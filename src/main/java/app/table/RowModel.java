/*
 * Holds one table row's cell values, loaded per column on first access from a RecordRow. A
 * ColumnValueListener registered at that moment keeps the value current. A value comes from the
 * column's formatter or a filter-supplied override, or as a raw integer, double or string field.
 * TableAdapter uses passesFilters to decide visibility, and dirty marks a visible row that fails
 * the filters. listeners holds the views to notify on change.
 */
package app.table;

import app.cell.InvalidValueException;
import app.cell.ValueFormatter;
import app.datastore.ChangeListener;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.ThreadLocalChangeListener;
import app.filter2.FilterEditor;
import cz.quamefen.heliosmobile.db.entities.AbstractTabItemEntity;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import grid.ColumnCell;

import java.util.HashSet;


public final class RowModel {
	public boolean dirty;
	public final HashSet listeners;
	public final RecordRow source;
	
	/**
	 * Indexed like model.columns; an entry stays null until that column is first read.
	 */
	public final Object[] values;
	public final ChangeListener[] valueListeners;
	public final TableAdapter model;
	public int position;
	
	public RowModel(TableAdapter model, RecordRow source, int position) {
		this.model = model;
		values = new Object[model.columns.length];
		valueListeners = new ChangeListener[model.columns.length];
		listeners = new HashSet();
		this.source = source;
		this.position = position;
	}

	public final void loadValue(int index, ColumnMetadata column) {
		String field = column.getColumnName();
		if (column.getMaxLength() != 1) {
			ColumnCell cell = model.columns[index];
			RecordId recordId = source.getAttribute(field);
			Object mgi = null;
			ValueFormatter override;
			if (cell.filterEditor != null && (override = cell.filterEditor.getColumnTransformerOverride()) != null) {
				mgi = override.toCachedValue(recordId);
			}
			else if (cell.formatter != null)
				mgi = cell.formatter.toCachedValue(recordId);
			
			values[index] = mgi;
		}
		else {
			Object valueBadge = null;
			// A max length of 1 marks a plain field whose type comes from min length: 1 integer, 2
			// double, 3 string; any other min length stores null.
			switch ((column.getMinLength() - 1)) {
			case 0: valueBadge = source.getInteger(field); break; 
			case 1: valueBadge = source.getDouble(field); break; 
			case 2: valueBadge = source.getString(field); break; 
			}
			values[index] = valueBadge;
		}
	}
	
	public final String getDisplayText(int index) {
		ColumnMetadata column = ((AbstractTabItemEntity) model.rows.get(index)).getColumn();
		Object value = ensureValue(index, column);
		try {
			return model.columns[index].formatValue(value, null);
		}
		catch (InvalidValueException ivx) {
			// Reloads and retries once; if format fails again, the text is empty.
			loadValue(index, column);
			try {
				return model.columns[index].formatValue(values[index], null);
			}
			catch (InvalidValueException ivx2) {
				return "";
			}
		}
	}
	
	/**
	 * @return	hodnota v sloupci aktuálního řádku; při prvním volání zaregistruje listener na změnu hodnoty záznamu
	 */
	public final Object ensureValue(int index, ColumnMetadata column) {
		// A non-null listener slot means the column is registered and loaded, so each column
		// registers once; the listener is attached through a ThreadLocalChangeListener.
		if (valueListeners[index] == null) {
			valueListeners[index] = new ColumnValueListener(this, index, column);
			ChangeListener cl = new ThreadLocalChangeListener(valueListeners[index]);
			
			if (column.getMaxLength() != 1)
				source.addAttributeListener(column.getColumnName(), cl);
			else
				source.addListener(column.getColumnName(), cl);
		
			loadValue(index, column);
		}
	
		return values[index];
	}
	
	public final boolean passesFilters() {
		for (int i = 0; i < model.columns.length; i++) {
			ColumnMetadata column = ((AbstractTabItemEntity) model.rows.get(i)).getColumn();
			FilterEditor filter = model.columns[i].filterEditor;
			if (filter == null)
				continue;
			try {
				if (!filter.matches(ensureValue(i, column)))
					return false;
			}
			catch (InvalidValueException ivx) {
				// ne-převoditelná hodnota: pokus s načtením ještě jednou
				loadValue(i, column);
				// A second InvalidValueException is not caught here and reaches the caller.
				if (!filter.matches(ensureValue(i, column)))
					return false;
			}
		}
		return true;
	}
}
