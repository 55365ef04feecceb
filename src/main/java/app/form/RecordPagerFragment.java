/*
 * Hosts a ViewPager whose pages are RecordBase fragments built by a RealizationPagerAdapter from
 * the record ids in the arguments. It forwards most form calls, scan events and results to the
 * page now shown. The current page comes from the pager once the view exists, otherwise from the
 * RECORD_POSITION argument. When no page fragment is available, title, icon and count are derived
 * straight from the record id at that position. The adapter and views live only between
 * onCreateView and onDestroyView, and EventBus registration only between onResume and onPause.
 */
package app.form;

import app.datastore.RecordEntity;
import app.datastore.RecordId;
import app.dialog.TemplateChooserDialog;
import app.folder2.RecordStore;
import app.stock.RealizationPagerAdapter;
import app.ui2.FolderIconResolver;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.FolderInfoEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.gui.ViewPager;

import app.config.ConfigurationException;

import events.ScanEvent;

import java.util.ArrayList;
import java.util.List;

import l1.ResultCollector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pages through the records whose ids are passed in the arguments and delegates to the fragment of the current page.
 */
public class RecordPagerFragment extends BaseRecordFragment {
	/**
	 * These views are null outside the view's lifetime, before onCreateView and after
	 * onDestroyView.
	 */
	public ViewPager pager;
	public ImageView prevButton;
	public ImageView nextButton;

	/**
	 * Created in onCreateView when null and cleared in onDestroyView, so every new view gets a
	 * fresh adapter.
	 */
	public RealizationPagerAdapter adapter;
	public long[] recordIds;
	/**
	 * Set to the current time on each updateNavButtons call.
	 */
	public Long lastInteractionTime;

	/** @return fragment of the current page, or null if there is none. */
	public final RecordBase getActiveChild() {
		if (adapter == null) return null;
		// Without a pager and without arguments the position is -1, which the range check below
		// turns into null.
		int position = pager == null ? (getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION")) : pager.getCurrentItem();
		return position >= 0 && position < adapter.fragments.size() ? adapter.fragments.get(position) : null;
	}

	/**
	 * Reads "RECORD_IDS" from getArguments() once and caches it. While getArguments() is null it stays null, so later
	 * calls try again.
	 */
	public final long[] getRecordIds() {
		if (recordIds == null) {
			recordIds = getArguments() == null ? null : getArguments().getLongArray("RECORD_IDS");
		}

		return recordIds;
	}

	@Override
	public final RecordId getRecordData() {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.getRecordData();
		}

		// With no active child, this uses the argument position rather than the pager. It needs
		// getArguments() set and the position within the ids, or the array index throws.
		return new RecordId(true, getRecordIds()[getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION")]);
	}

	@Override
	public final RecordEntity getRecordSet() {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.getRecordSet();
		}

		return null;
	}

	@Override
	public final Bundle getFormArguments() {
		return null;
	}

	@Override
	public final void restoreFormState(Bundle savedState) {

	}

	@Override
	public final void onFormSetup() {
		// Unlike most methods here, this reaches every non-null page fragment held by the adapter,
		// not only the active one.
		if (adapter != null) {
			for (RecordBase recordFragment : adapter.fragments) {
				if (recordFragment != null) {
					recordFragment.onFormSetup();
				}
			}
		}
	}

	@Override
	public final int getRecordCount() {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.getRecordCount();
		}

		// This fallback ignores the pager and always uses the argument position.
		RecordId recordId = new RecordId(true, getRecordIds()[getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION")]);
		return TemplateChooserDialog.resolveTemplateSafe(recordId.getFolderId());
	}

	@Override
	public final int getRecordIndex(FolderIconResolver iconResolver) {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.getRecordIndex(iconResolver);
		}

		// This fallback reads the icon of the record's folder from the session user's folder info;
		// an out-of-range position throws on the array access.
		UserEntity user = HeliosMobile.instance.session.user;
		int position = pager == null ? (getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION")) : pager.getCurrentItem();
		long id = getRecordIds()[position];
		RecordId recordId = new RecordId(true, id);
		FolderInfoEntity folderInfo = user.getFolderInfo(recordId.getFolderId());
		return iconResolver.resolveIconId(folderInfo.getIcon());
	}

	@Override
	public final String getRecordTitle() {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.getRecordTitle();
		}

		int position = pager == null ? (getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION")) : pager.getCurrentItem();
		long id = getRecordIds()[position];
		RecordId recordId = new RecordId(true, id);
		RecordStore recordStore = HeliosMobile.instance.session.getFolderCache(recordId.getFolderId());
		FolderInfoEntity folderInfo = recordStore.folderInfo;
		int classNumber = folderInfo.getEffectiveClassNumber();
		String extendedTitle = recordStore.getDisplayName(recordId.value, classNumber);
		// TextUtils.isEmpty is true for null as well as an empty string, so either falls back to
		// the folder name.
		return TextUtils.isEmpty(extendedTitle) ? folderInfo.getFolderName() : extendedTitle;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (HeliosMobile.instance.session == null) {
			// Without a session no view is built, so pager stays null.
			return null;
		}

		View view = inflater.inflate(R.layout.form_realization_pager_host, container, false);
		pager = (ViewPager) view.findViewById(2131296599);
		prevButton = (ImageView) view.findViewById(2131296522);
		nextButton = (ImageView) view.findViewById(2131296523);

		if (adapter == null) {
			FragmentManager childFragmentManager = getChildFragmentManager();
			List<Fragment> fragments = childFragmentManager.getFragments();

			// Any child fragments already held by the child FragmentManager are removed so the new
			// adapter starts without stale pages; commit applies the removal asynchronously.
			if (!fragments.isEmpty()) {
				FragmentTransaction transaction = childFragmentManager.beginTransaction();
				for (Fragment fragment : fragments) {
					transaction.remove(fragment);
				}

				transaction.commit();
			}

			adapter = new RealizationPagerAdapter(childFragmentManager, getRecordIds());
		}

		pager.setAdapter(adapter);
		// Opens on the argument position, or -1 when getArguments() is null.
		pager.setCurrentItem(getArguments() == null ? -1 : getArguments().getInt("RECORD_POSITION"));
		pager.setPageTransformer(false, new ResultCollector());
				pager.addOnPageChangeListener(new PagingListener(this));
		return view;
	}

	public final void updateNavButtons() {
		// All three views are needed; adapter is taken to be non-null whenever pager is set.
		if (pager == null || prevButton == null || nextButton == null) return;

		int idx = pager.getCurrentItem();
		// Example: with 3 ids at item 2, prev shows and next hides; at item 0 only next shows.
		prevButton.setVisibility(idx > 0 ? View.VISIBLE : View.INVISIBLE);
		nextButton.setVisibility(idx < adapter.itemIds.length - 1 ? View.VISIBLE : View.INVISIBLE);

		lastInteractionTime = System.currentTimeMillis();
		// Each call records the time and queues a HideImageRunnable 2.5 seconds later.
		pager.postDelayed(new HideImageRunnable(this, 1), 2500L);
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		adapter = null;

		if (pager != null) {
			// Detaching the adapter before dropping the references keeps the pager from holding
			// page fragments after the view is gone.
			pager.setAdapter(null);
			pager = null;
		}

		prevButton = null;
		nextButton = null;
	}

	@Override
	public final void onPause() {
		super.onPause();
		// Unregistering here pairs with registering in onResume, so scan events reach this
		// fragment only while it is resumed.
		EventBus.getDefault().unregister(this);
		getActiveChild();
	}

	@Override
	public final void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
		// Posts only when the pager exists, i.e. the view has been created.
		if (pager != null) {
			pager.post(new HideImageRunnable(this, 0));
		}
	}

	@Override
	public final boolean canMoveToPosition(int direction, boolean masterListDialog) {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null) {
			return recordFragment.canMoveToPosition(direction, masterListDialog);
		}

		return false;
	}

	/**
	 * Runs on the main thread at priority 1, ahead of default-priority subscribers, and forwards
	 * only events not yet marked handled.
	 */
	@Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
	public void onScanEvent(ScanEvent event) {
		RecordBase recordFragment = getActiveChild();

		if (recordFragment != null && !event.handled) {
			recordFragment.onScanEvent(event);
		}
	}

	@Override
	public final boolean isEditable() {
		RecordBase recordFragment = getActiveChild();
		return recordFragment != null && recordFragment.isEditable();
	}

	@Override
	public final boolean isReadOnly() {
		RecordBase recordFragment = getActiveChild();
		return recordFragment != null && recordFragment.isReadOnly();
	}

	@Override
	public final void handleFormResult(int requestCode, int resultCode, Object data) throws ConfigurationException {
		// Re-enables paging and sets the pager back to its current item before dispatching.
		pager.setPagingEnabled(true);
		pager.setCurrentItem(pager.getCurrentItem());

		// A request addressed to this host is readdressed to the active child's id; this step and
		// the call below need an active child, or they throw.
		if (requestCode == getId()) {
			RecordBase recordFragment = getActiveChild();
			requestCode = recordFragment.getId();
		}

		// Force callback to active child fragment
		getActiveChild().handleFormResult(requestCode, resultCode, data);
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment activeChild = getActiveChild();

		if (activeChild != null) {
			activeChild.onActivityResult(requestCode, resultCode, data);
		}
		else {
			// With no page fragment yet, this retries every 50 ms through the view until one
			// exists, which needs the view to still be present.
			getView().postDelayed(() -> onActivityResult(requestCode, resultCode, data), 50L);
		}
	}

	@Override
	public final boolean isFragmentMissing(Fragment fragment) {
		// Reports true for null or for the active page fragment.
		return fragment == getActiveChild() || fragment == null;
	}
}
