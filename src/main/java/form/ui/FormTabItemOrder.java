/*
 * Orders form views by their item's tab index, treating a missing index as Integer.MAX_VALUE so it
 * sorts last, and breaks ties by comparing the view ids when both weakly referenced views are
 * still alive.
 */
package form.ui;

import app.form2.EditorFieldBase;

import cz.quamefen.heliosmobile.db.entities.FormTabItemEntity;

import java.lang.ref.WeakReference;

/**
 * Wrapper pro view ve formu, da se podle tab zpusobilosti radit
 * 
 */
public final class FormTabItemOrder implements Comparable {
	public FormTabItemEntity item;
	public WeakReference viewRef;
	
	@Override public final int compareTo(Object another) {
		FormTabItemOrder o = (FormTabItemOrder) another;
		Integer indexA = item.getTabIndex();
		Integer indexB = o.item.getTabIndex();
		double aValue = indexA == null ? Integer.MAX_VALUE : indexA;
		double bValue = indexB == null ? Integer.MAX_VALUE : indexB;
		int res = Double.compare(aValue, bValue);
		if (res == 0) {
			android.view.View a = (EditorFieldBase) viewRef.get();
			android.view.View b = (EditorFieldBase) o.viewRef.get();
			// If either view has been garbage-collected, equal tab indexes compare as 0.
			if (a != null && b != null) {
				// stabilne radenni
				res = Double.compare(a.getId(), b.getId()); 
			}
		}
		
		return res;
	}	
}
