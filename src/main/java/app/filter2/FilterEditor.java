package app.filter2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import cz.quamefen.heliosmobile.R;
import app.cell.ValueFormatter;
import cz.quamefen.heliosmobile.db.entities.FolderTemplateItemEntity;
import cz.quamefen.heliosmobile.gui.table.TableView;
import app.table.SqlBuildContext;
import app.ui2.EditorFrameLayout;
import app.settings.AppSettings;
import app.table.ColumnNameMatcher;

import java.util.List;

/**
 * Base filter editor. Subclasses provide both in-memory matching and the SQL clause for the same
 * mode.
 */
public abstract class FilterEditor extends EditorFrameLayout {

	public final FolderTemplateItemEntity entity;
	public TableStateHolder filterListener;
	public FilterMode filterMode;

	public FilterEditor(FolderTemplateItemEntity entity, Context ctx, int resId, FilterMode defaultFilterMode) {
		super(ctx, resId);
		this.entity = entity;

		// readAttributes runs before subclass field initializers. Fields it assigns must therefore
		// have no initializers, or those initializers overwrite the values.
		TypedArray a = ctx.obtainStyledAttributes(R.styleable.Editor);
		readAttributes(a);
		a.recycle();

		// Inicializace filter módu dle uloženého nastavení
		FilterMode savedFilterMode = null;
		// A saved mode is used only with an entity and with remembering enabled. Otherwise the
		// default applies.
		if (entity != null) {
			if (AppSettings.isRememberFilters()) {
				savedFilterMode = entity.getSavedFilterMode();
			}
		}

		// Assigned directly rather than through setFilterMode, so construction never writes back
		// to the entity.
		filterMode = savedFilterMode != null ? savedFilterMode : defaultFilterMode;
	}

	/**
	 * Čte hodnoty atributů
	 *
	 * @param a Atributy
	 */
	public abstract void readAttributes(TypedArray a);

	/**
	 * Porovná zapsanou hodnotu s uloženou hodnotou filtru
	 *
	 * @param value Aktuální hodnota filtrovaného záznamu
	 * @return True, pokud hodnota vyhovuje filtru, jinak je false
	 */
	public abstract boolean matches(Object value);

	/**
	 * Vytvoří SQL klausuli pro přidání k výrazu SELECT.
	 * Nesmí být na konci středník.
	 *
	 * @param column   Název vybírané (nebo filtrované) databázové kolonky
	 * @return SQL text
	 */
	public abstract String buildWhereClause(String column, SqlBuildContext provider);

	public int getExtraSelectColumnsCount() {
		return 0;
	}

	public ValueFormatter getColumnTransformerOverride() {
		return null;
	}

	public ColumnNameMatcher createTransformer(SqlBuildContext controller) {
		return null;
	}

	public abstract boolean isEmptySelection();

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached editor must not refresh the table or keep it referenced.
		filterListener = null;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle b = new Bundle();
		b.putParcelable("BUNDLE_INSTANCE_STATE", super.onSaveInstanceState());
		b.putSerializable("BUNDLE_FILTER_MODE", filterMode);

		return b;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle b = (Bundle) state;

			super.onRestoreInstanceState(b.getParcelable("BUNDLE_INSTANCE_STATE"));
			// Goes through setFilterMode so subclasses refresh their icons and the entity stores
			// the mode.
			setFilterMode((FilterMode) b.getSerializable("BUNDLE_FILTER_MODE"));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	public abstract void resetSilently();

	public final void setFilterListener(TableStateHolder filterListener) {
		this.filterListener = filterListener;
	}

	/**
	 * @return FilterMode aktuálně používaný pro filtrování.
	 */
	public FilterMode getFilterMode() {
		return filterMode;
	}

	/**
	 * Nastaví uložený mód filtru filtru pro kolonku.
	 *
	 * @param mode Nový mód filtru.
	 * @return True, pokud došlo ke změně módu filtru.
	 */
	public boolean setFilterMode(FilterMode mode) {
		boolean modeChanged = this.filterMode != mode;
		this.filterMode = mode;

		// The entity is written only when the mode actually changes.
		if (modeChanged && entity != null) {
			entity.setSavedFilterMode(mode);
		}

		return modeChanged;
	}

	@Override
	public abstract TextView getEditorView();

	public void setFilterModeDrawable(int resId) {
		getEditorView().setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public void setEditorError(String error) {
		View v = getEditorView();
		// The error is applied later on the view's UI queue.
		v.post(new DeferredCallRunnable(v, 0, error));
	}

	public void setWidth(int width) {
		getEditorView().setWidth(width);
	}

	public void notifyFilterChanged() {
		if (filterListener != null)
			((TableView) filterListener).refreshModel(false);
	}

	public List getOptions(SqlBuildContext controller) {
		return null;
	}
}
