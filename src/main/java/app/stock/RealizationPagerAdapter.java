package app.stock;

import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import app.form.RecordBase;

import java.util.ArrayList;

public final class RealizationPagerAdapter extends t0.a_2 {
	public final androidx.fragment.app.M_2 manager;
	public final long[] items;
	public androidx.fragment.app.a_2 currentTransaction = null;

	public final ArrayList<androidx.fragment.app.r_2> savedState = new ArrayList<>();
	public final ArrayList<RecordBase> mFragments = new ArrayList<>();
	public RecordBase mCurrentPrimaryItem = null;

	public RealizationPagerAdapter(androidx.fragment.app.M_2 jfm, long[] polozky) {
		new DataSetObservable();
		manager = jfm;
		items = polozky;
	}

	@Override
	public final void a(final int index, final androidx.fragment.app.s_2 rawItem) {
		final var item = (RecordBase) rawItem;
		if (currentTransaction == null) {
			currentTransaction = new androidx.fragment.app.a_2(manager);
		}
		// Stav se ukládá jen u zobrazeného fragmentu.
		if (item.M() && !item.N()) {
			View view = item.U_3;
			if ((view != null) && (view.getWindowToken() != null) && (item.U_3.getVisibility() == View.VISIBLE)) {
				// Pads with nulls so set does not go past the end: size 2 and index 4 add three
				// slots.
				while (savedState.size() <= index) {
					savedState.add(null);
				}
				savedState.set(index, manager.Y(item));
			}
		}
		// mFragments must already hold a slot at index, because set never grows the list.
		this.mFragments.set(index, null);
		currentTransaction.h(item);
		item.onFormSetup();
	}
	
	@Override
	public final void b(Parcelable state, ClassLoader loader) {
		if (state != null) {
			var bundle = (Bundle) state;
			// Set before reading so the saved fragment states unparcel with the app's classes.
			bundle.setClassLoader(loader);
			Parcelable[] fss = bundle.getParcelableArray("FRAGMENT_STATES");
			var ss = savedState;
			ss.clear();
			mFragments.clear();
			if (fss != null) {
				for (Parcelable fs : fss) {
					ss.add((androidx.fragment.app.r_2) fs);
				}
			}
		}
	}
}
