/*
 * Pages through record forms, one per id in itemIds. instantiateItem reuses a live form or creates
 * one with any saved state, and destroyItem may save the state and then removes the form. Both
 * queue work on one shared FragmentTransaction that only finishUpdate commits, so they must run
 * between the pager's start and finish of an update. saveState and restoreState carry the saved
 * states in a Bundle under FRAGMENT_STATES.
 */
package app.stock;

import android.database.DataSetObservable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import app.datastore.RecordId;
import app.dialog.TemplateChooserDialog;
import app.form.EditMode;

import app.form.RecordBase;

import java.util.ArrayList;

public final class RealizationPagerAdapter extends PagerAdapter {
	public final FragmentManager manager;
	public final long[] itemIds;
	public FragmentTransaction currentTransaction = null;

	/**
	 * Saved fragment states indexed by page; may hold nulls for pages never saved.
	 */
	public final ArrayList<Fragment.SavedState> savedState = new ArrayList<>();
	/**
	 * Live forms indexed by page, null where the page is destroyed or not yet made.
	 */
	public final ArrayList<RecordBase> fragments = new ArrayList<>();
	public RecordBase mCurrentPrimaryItem = null;

	public RealizationPagerAdapter(FragmentManager jfm, long[] polozky) {
		new DataSetObservable();
		manager = jfm;
		itemIds = polozky;
	}

	@Override
	public final void destroyItem(final ViewGroup container, final int index, final Object rawItem) {
		final var item = (RecordBase) rawItem;
		if (currentTransaction == null) {
			currentTransaction = manager.beginTransaction();
		}
		// Stav se ukládá jen u zobrazeného fragmentu.
		if (item.isAdded() && !item.isDetached()) {
			View view = item.getView();
			// State is saved only when the form's view is attached to a window and visible;
			// otherwise any earlier entry for the page is kept.
			if ((view != null) && (view.getWindowToken() != null) && (item.getView().getVisibility() == View.VISIBLE)) {
				while (savedState.size() <= index) {
					savedState.add(null);
				}
				savedState.set(index, manager.saveFragmentInstanceState(item));
			}
		}
		// fragments must already hold a slot at index, because set never grows the list.
		this.fragments.set(index, null);
		currentTransaction.remove(item);
		item.onFormSetup();
	}
	
	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
		if (state != null) {
			var bundle = (Bundle) state;
			bundle.setClassLoader(loader);
			Parcelable[] fss = bundle.getParcelableArray("FRAGMENT_STATES");
			var ss = savedState;
			ss.clear();
			// Live forms are forgotten, so instantiateItem builds each page anew with the restored
			// state.
			fragments.clear();
			if (fss != null) {
				for (Parcelable fs : fss) {
					ss.add((Fragment.SavedState) fs);
				}
			}
		}
	}

	@Override
	public final int getCount() {
		return itemIds.length;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}

	/**
	 * The record form of the page: the one already made, else a new one for the record id
	 * (folder in the upper, record number in the lower 32 bits) with the page's saved state.
	 */
	@Override
	public final Object instantiateItem(ViewGroup container, int index) {
		if (fragments.size() > index && fragments.get(index) != null) {
			return fragments.get(index);
		}
		if (currentTransaction == null) {
			currentTransaction = manager.beginTransaction();
		}
		RecordId id = new RecordId(true, itemIds[index]);
		int folderId = id.getFolderId();
		RecordBase item = RecordBase.newInstance(id.getValue(), folderId, TemplateChooserDialog.resolveTemplateSafe(folderId), EditMode.NORMAL, null, null);
		if (savedState.size() > index && savedState.get(index) != null) {
			// The saved state has to be set before the fragment is added by the transaction below.
			item.setInitialSavedState(savedState.get(index));
		}
		while (fragments.size() <= index) {
			fragments.add(null);
		}
		// Hidden from the menu until setPrimaryItem makes it the shown page.
		item.setMenuVisibility(false);
		fragments.set(index, item);
		currentTransaction.add(container.getId(), item);
		return item;
	}

	@Override
	public final void setPrimaryItem(ViewGroup container, int index, Object object) {
		RecordBase item = (RecordBase) object;
		// Only the primary form contributes menu items; the previous one is hidden first.
		if (item != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
			}
			item.setMenuVisibility(true);
			mCurrentPrimaryItem = item;
		}
	}

	@Override
	public final void finishUpdate(ViewGroup container) {
		if (currentTransaction != null) {
			// Commits synchronously, even after the host has saved its state, then clears the
			// field so the next add or remove starts a new transaction.
			currentTransaction.commitNowAllowingStateLoss();
			currentTransaction = null;
		}
	}

	@Override
	public final Parcelable saveState() {
		Bundle bundle = new Bundle();
		// Null entries are kept in the array, so page indexes still line up on restore.
		bundle.putParcelableArray("FRAGMENT_STATES", savedState.toArray(new Fragment.SavedState[0]));
		return bundle;
	}
}
