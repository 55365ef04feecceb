/*
 * Changes editor selection only: attribute items whose enumeration id matches
 * typ_nalezeno_nenalezeno_nekont get a CheckBoxEditor2, and every other item falls through to the
 * inherited createEditor.
 */
package form.ui;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;
import app.datastore.Record;
import app.folder2.RecordStore;
import app.form2.CheckBoxEditor2;
import app.form2.EditorFieldBase;
import app.invoice.ActionModeAnimationListener;

import cz.quamefen.heliosmobile.db.entities.EnumerationEntity;
import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * builder pro taby, ktery pro ciselnik typ_nalezeno_nenalezeno_nekont pouzije CheckBoxEditor2
 */
public final class StatusFormTabBuilder extends FormTabBuilder {

	public StatusFormTabBuilder(Collection collection, ArrayList relations, RecordStore rs, BaseActivity activity, Fragment fragmentManager) {
		super(collection, relations, rs, activity, fragmentManager);
	}

	@Override public final EditorFieldBase createEditor(FormTabItemEntity tabItem, Record row, ActionModeAnimationListener actionListener) {
		// Non-attribute items and attributes without an enumeration skip the check; the comparison
		// ignores case, so an upper-case id also matches, and the action listener is not passed
		// on.
		if (tabItem.isAttribute()) {
			EnumerationEntity enumEntity = tabItem.getAttribute().getEnumeration();

			if (enumEntity != null && "typ_nalezeno_nenalezeno_nekont".equalsIgnoreCase(enumEntity.getHegId())) {
				return new CheckBoxEditor2(activity, row, tabItem.getAttribute());
			}
		}

		return super.createEditor(tabItem, row, actionListener);
	}

}
