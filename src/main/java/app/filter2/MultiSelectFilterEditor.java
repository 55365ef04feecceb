/*
 * Filter editor that lets the user pick any subset of a fixed item list in a dialog. It filters
 * for values IN the subset (EQUALS) or NOT IN it (NOT_EQUALS). selectedFlags runs parallel to
 * items. Every selection change goes through setSelection, which drops the cached state, updates
 * the mode, refreshes the label text and tells the table to reload. matches and buildWhereClause
 * apply the same selection in memory and in SQL. restoringState blocks table refreshes while
 * resetSilently or a state restore is running.
 */
package app.filter2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import app.table.SqlBuildContext;
import app.dialog.FilterSelection;
import app.dialog.ResultCallback;
import app.errors.ErrorMessages;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public abstract class MultiSelectFilterEditor extends FilterItemView implements ResultCallback {

	public final ArrayList items;
	/**
	 * Has one flag per item, with its length fixed at construction. Incoming arrays of a different
	 * length clear every flag instead of being copied.
	 */
	public final boolean[] selectedFlags;
	public final ListFilter listFilter;

	/**
	 * Null means not yet computed. Set back to null each time selectedFlags changes, so
	 * isEmptySelection recounts.
	 */
	public Boolean emptyCache;
	/**
	 * Formatted values of the selected items, rebuilt lazily and discarded in setSelection. The
	 * null item adds a null entry.
	 */
	public HashSet<String> selectedItemsCache;
	/**
	 * While true, notifyFilterChanged returns without refreshing the table.
	 */
	public boolean restoringState;
	public int notEqualsDrawable;

	public MultiSelectFilterEditor(FolderTemplateItemEntity entity, Context ctx, Fragment fragmentManager,
							String title, ArrayList items) {
		super(entity, ctx, R.layout.item_filter_list);

		this.items = items;
		// Re-applies the current mode so the matching mode drawable is shown from the start.
		setFilterMode(getFilterMode());

		listFilter = new ListFilter(this, ctx, fragmentManager, title);
		selectedFlags = new boolean[items.size()];
	}

	@Override
	public final void readAttributes(TypedArray a) {
		setLabelResId(a.getResourceId(R.styleable.Editor_editor_filterLabel, 0));
		notEqualsDrawable = a.getResourceId(R.styleable.Editor_not_equals_drawable, 0);
	}

	@Override
	public final boolean matches(Object value) {
		// With nothing selected, the filter passes every value.
		if (isEmptySelection()) return true;
		boolean selected = getFilterMode() == FilterMode.EQUALS;

		// Example with "A" selected: in EQUALS mode "A" gives true == true, so it passes. In
		// NOT_EQUALS mode it gives false == true, so it is rejected. A null value matches the null
		// item's entry.
		return selected == getSelectedItemsSet().contains((String) value);
	}

	private HashSet<String> getSelectedItemsSet() {
		if (selectedItemsCache == null) {
			selectedItemsCache = new HashSet<>();

			for (int i = 0; i < selectedFlags.length; i++) {
				if (!selectedFlags[i])
					continue;

				FilterItem fi = (FilterItem) items.get(i);

				String v;
				// An item with neither a code nor a numeric value stands for an empty column
				// value. It is matched against null, never through formatValue.
				boolean nullItem = fi.code == null && fi.numericValue == null;
				if (!nullItem) {
					v = fi.formatValue(false);
				} else {
					v = null;
				}

				selectedItemsCache.add(v);
			}
		}

		return selectedItemsCache;
	}

	@Override
	public final String buildWhereClause(String column, SqlBuildContext provider) {
		// Returning null means no condition is added, so all rows stay.
		if (isEmptySelection()) {
			return null;
		}

		boolean positive = getFilterMode() == FilterMode.EQUALS;

		// The clause begins with " AND (" so it can be appended to an existing WHERE. With the
		// null item plus v1 and v2 selected, EQUALS gives " AND (col IS NULL  OR col IN (v1,v2))
		// ". NOT_EQUALS gives " AND (col IS NOT NULL AND col NOT IN (v1,v2)) ".
		StringBuilder sb = new StringBuilder(" AND (");
		StringBuilder list = new StringBuilder();
		boolean isNull = false;

		for (int i = 0; i < selectedFlags.length; i++) {
			if (!selectedFlags[i]) {
				continue;
			}

			FilterItem fi = (FilterItem) items.get(i);
			boolean nullItem = fi.code == null && fi.numericValue == null;
			if (nullItem) {
				// Only the first null item produces an IS NULL test.
				if (isNull) {
					continue;
				}

				sb.append(column);

				// Pokud je použito záporné filtrování, musí být sloupec not null
				String nullFilter = positive ? " IS NULL " : " IS NOT NULL";
				sb.append(nullFilter);
				isNull = true;
				continue;
			}

			if (list.length() > 0) {
				list.append(",");
			}
			list.append(fi.formatValue(true));

		}

		if (list.length() > 0) {
			if (isNull) {
				// Positive mode joins the null test and the list with OR, so either one matches.
				// Negative mode needs both, so it uses AND.
				sb.append(positive ? " OR " : " AND ");
			}

			sb.append(column);

			String op = positive ? " IN (" : " NOT IN (";
			sb.append(op);
			sb.append(list.toString());
			sb.append(")");
		}

		sb.append(") ");
		return sb.toString();
	}

	@Override
	public final boolean setFilterMode(FilterMode filterMode) {
		boolean changed = super.setFilterMode(filterMode);

		int drawableId;
		// A disabled editor shows no mode icon.
		if (!isEnabled()) {
			drawableId = 0;
		} else {
			// EQUALS reuses the label icon and NOT_EQUALS has its own icon. Other modes have no
			// icon here.
			switch (filterMode) {
				case EQUALS:
					drawableId = getLabelResId();
					break;

				case NOT_EQUALS:
					drawableId = notEqualsDrawable;
					break;

				default:
					drawableId = 0;
					break;
			}
		}

		setFilterModeDrawable(drawableId);

		return changed;
	}

	@Override
	public final void resetSilently() {
		// Clears the selection without reloading the table, because restoringState suppresses
		// notifyFilterChanged during the call.
		restoringState = true;
		setSelection(getFilterMode(), null);
		restoringState = false;
	}

	@Override
	public final void clearFilter() {
		setSelection(getFilterMode(), null);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		setEmbeddedViewVisible(false);
		setFilterMode(getFilterMode());
	}

	@Override
	public final void openDialog() {
		int code = getId();
		// The view id is the request code, and it comes back to onResult with the dialog's result.
		listFilter.showFragment(code, 0);
	}

	@Override
	public final void onResult(int code, int result, Object data) {
		FilterSelection fs = (FilterSelection) data;
		boolean[] selected = fs.selected;
		// The dialog returns the mode in target, alongside a flag array in the same order as
		// items.
		FilterMode filterMode = (FilterMode) fs.target;

		setSelection(filterMode, selected);
	}

	public final void setSelection(FilterMode filterMode, boolean[] selected) {
		this.selectedItemsCache = null;
		// A null array means nothing is selected.
		if (selected == null) {
			selected = new boolean[selectedFlags.length];
		}

		// Caches are dropped only when the flags actually differ. A repeat of the same selection
		// leaves them in place.
		boolean selectionChanged = !Arrays.equals(selectedFlags, selected);

		if (selectionChanged) {
			if (selected.length == selectedFlags.length) {
				System.arraycopy(selected, 0, selectedFlags, 0, selected.length);
			} else {
				Arrays.fill(selectedFlags, false);
			}

			emptyCache = null;
		}

		boolean modeChanged = getFilterMode() != filterMode;
		if (modeChanged) {
			setFilterMode(filterMode);
		}

		// A mode change alone reloads only when something is selected, because an empty selection
		// passes everything in either mode.
		if (selectionChanged || (modeChanged && !isEmptySelection())) {
			updateText();
			notifyFilterChanged();
		}
	}

	public final void updateText() {
		// The summary view is shown only when at least one item is selected.
		setEmbeddedViewVisible(!isEmptySelection());

		StringBuilder text = new StringBuilder();

		for (int i = 0; i < items.size(); i++) {
			if (!selectedFlags[i])
				continue;

			if (text.length() > 0) {
				text.append(", ");
			}

			FilterItem fi = (FilterItem) items.get(i);

			boolean nullItem = fi.code == null && fi.numericValue == null;

			if (nullItem) {
				// The null item's label is wrapped in <i> tags, and the text goes through
				// fromHtml.
				text.append("<i>");
			}

			text.append(fi.label);

			if (nullItem) {
				text.append("</i>");
			}
		}

		setText(ErrorMessages.fromHtml(text.toString()));
	}

	@Override
	public final boolean isEmptySelection() {
		// Computed once, then reused until a flag change resets it to null.
		if (emptyCache == null) {
			emptyCache = Boolean.TRUE;

			for (boolean sel : selectedFlags) {
				if (sel) {
					emptyCache = Boolean.FALSE;
					break;
				}
			}
		}


		return emptyCache;
	}

	@Override
	public final Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putParcelable("BUNDLE_INSTANCE_STATE", super.onSaveInstanceState());
		b.putBooleanArray("BUNDLE_SELECTED_ITEMS", selectedFlags);

		return b;
	}

	@Override
	public final void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;

			boolean[] selected = b.getBooleanArray("BUNDLE_SELECTED_ITEMS");
			// Same length rule as setSelection: a saved array that no longer fits the items clears
			// every flag.
			if (selected.length == selectedFlags.length) {
				System.arraycopy(selected, 0, selectedFlags, 0, selected.length);
			} else {
				Arrays.fill(selectedFlags, false);
			}

			emptyCache = null;

			super.onRestoreInstanceState(b.getParcelable("BUNDLE_INSTANCE_STATE"));
			// Rebuilds the summary so the restored selection becomes visible.
			updateText();
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	public final void dispatchRestoreInstanceState(SparseArray container) {
		// Restoring child views must not trigger a table reload.
		restoringState = true;
		super.dispatchRestoreInstanceState(container);
		restoringState = false;
	}

	@Override
	public final void notifyFilterChanged() {
		if (restoringState) {
			return;
		}

		super.notifyFilterChanged();
	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Shows the current selection as soon as the view is attached.
		updateText();
	}
}
