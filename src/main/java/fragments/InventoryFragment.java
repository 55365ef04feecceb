/*
 * Drives an inventory screen where scanned codes are recorded against the room currently set in
 * the inventory header's "!filter_room" attribute. The primary record set, cast to
 * app.invoice.InventoryFragment, holds the header, the entry rows and an InventoryController that
 * indexes entries by code, by record and by room bucket. A scan goes through onScanResult, which
 * either marks an existing entry as found or looks the code up among subjects and adds a new
 * entry. Cases that need the user's confirmation open dialogs with request codes 203 and 204, and
 * handleFormResult finishes them later. The room-filter listener is added in onCreateView and
 * getOffset and removed in onDestroyView, and tab id -2 shows the entry list instead of the form.
 */
package fragments;

import app.cardpayment.BaseDialogFragment;
import app.datastore.RecordRow;
import app.datastore.Record;
import app.datastore.ItemLabel;
import app.datastore.DataRecord;
import app.datastore.RecordId;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.dialog.FolderRelationDialog;
import app.dialog.IntPair;
import app.dialog.RelatedFolderFilter;
import app.dialog.RequestCode;
import app.dialog.RecordSaveRequest;

import form.ui.FormTabBuilder;
import form.ui.TableFormTabBuilder;
import app.invoice.ItemSource;
import controls.EditableView;
import core.FieldCondition;
import events.ScanEvent;
import app.folder2.RecordCursor;
import app.form.ActionItem;
import app.config.ConfigurationException;
import app.activity.BaseActivity;
import app.invoice.ActionCallback;
import app.invoice.RoomBucket;
import app.invoice.InventoryEntry;
import app.invoice.InventoryController;
import app.invoice.ItemSource;
import app.gadget.ActionClickListener;
import app.stock.StockItemAdapter;
import app.maps.ViewFinder;
import cz.quamefen.heliosmobile.R;
import sections.Section;
import app.printer.TaskRunner;
import app.data.BundleUtils;
import app.cardpayment.SwitchableViewFactory;
import widgets.CustomViewSwitch;

/**
 * Fragment that can be shown either as a dialog or inline, and every room, list and menu decision
 * depends on the state of the primary record set.
 */
public class InventoryFragment extends BaseDialogFragment {

    /**
     * Switches between the form view and the entries view; it is attached in onCreateView before
     * onTabSelected calls showView on it.
     */
    public final SwitchableViewFactory viewSwitcher = new SwitchableViewFactory(this, 0);
    /**
     * Listener on the header's "!filter_room" attribute; this same instance must be passed when
     * the listener is removed in onDestroyView.
     */
    public final ActionCallback filterCallback = new ActionCallback(2, this);
    /**
     * Set as the click listener of the panel button each time updateRoomPanel runs.
     */
    public final ActionClickListener clickListener = new ActionClickListener(17, this);
    public Section section;

	@Override
    public final void scanSingle() {
		if (getCurrentRoom() == null) {
            ((CustomViewSwitch) roomPanel.findViewById(2131296478)).setValueInSilentMode(false);
		} else {
			View view = getView();
			if (view != null) {
				// Posting defers the task to the view's message queue, and it is skipped when the
				// view no longer exists.
				view.post(new TaskRunner(20, this));
			}
			super.scanSingle();
		}
	}

	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle values) {
		View view = super.onCreateView(inflater, container, values);
		if (view == null)
			return null;
		// Must run before any tab selection, because onTabSelected reads formView and entriesView
		// from the switcher.
		viewSwitcher.attach(view, inflater);
		roomPanel = (ViewGroup) view.findViewById(2131296565);
		// Two background resource ids are read from the Editor style for use by updateRoomPanel,
		// and the TypedArray is recycled straight after.
		TypedArray array = view.getContext().obtainStyledAttributes(R.styleable.Editor);
		emptyRoomBackground = array.getResourceId(44, 0);
		roomBackground = array.getResourceId(120, 0);
		array.recycle();
		DataRecord dataSet = getPrimaryDataSet();
		if (dataSet != null) {
			// Room changes on the header reach filterCallback; nothing is registered when no
			// record set exists yet.
			dataSet.getHeader().addAttributeListener("!filter_room", filterCallback);
		}
		updateRoomPanel();
		return view;
	}

	@Override
	public final void buildOptionsMenu(Menu menu, BaseActivity activity) {
		super.buildOptionsMenu(menu, activity);
		// The inventory menu, with its filter item, is added only while the entries tab (-2) is
		// selected.
		if (getSelectedTabId() == -2) {
			activity.getMenuInflater().inflate(2131558409, menu);
			MenuItem item = menu.findItem(2131296323);
			updateFilterItem(item);
		}
	}

	@Override
    public final void onTabSelected(int drawerItem) {
		SwitchableViewFactory switcher = viewSwitcher;
		if (drawerItem != -2) {
			switcher.showView((ViewGroup) switcher.formView);
		} else {
            switcher.showView((View) switcher.entriesView);
            StockItemAdapter adapter = getPrimaryDataSet().ensureAdapter(getContext());
            listView.setAdapter(adapter);
            if (getPrimaryDataSet().controller.entries.size() > 0) {
                revealList();
            }
		}
		super.onTabSelected(drawerItem);
	}

    @Override
    public final int getLayoutResId() {
		// The layout depends on whether the fragment runs in dialog mode.
		return isDialogMode() ? 2131492999 : 2131492952;
	}

	@Override
    public final FormTabBuilder createFormAdapter(ArrayList list, Collection collection) {
		FormTabBuilder adapter;
		// Dialog mode uses a plain FormTabBuilder, otherwise a TableFormTabBuilder, and both get
		// the parent fragment as host when there is one.
		if (isDialogMode()) {
			adapter = new FormTabBuilder(collection, list, getFolderProvider(), getBaseActivity(),
					getParentFragment() != null ? getParentFragment() : this);
		} else {
			adapter = new TableFormTabBuilder(collection, list, getFolderProvider(), getBaseActivity(),
					getParentFragment() != null ? getParentFragment() : this);
		}
		return adapter;
	}

    public final Section getSection() {
		// Built once and cached: a section shown when "cisloim_refer" equals "True", whose itemId
		// -2 matches the entries tab id.
		if (section == null)
			(section = new Section(
					new FieldCondition("cisloim_refer", "True"), getParentFragment() == null ? this : getParentFragment(),
					this, getString(2131755358)))
					.itemId = -2;
		return section;
	}

	@Override
    public final String getCustomMenuTitle() {
		// The title resource differs depending on whether a room is set.
		return getString(getCurrentRoom() == null ? 2131755359 : 2131755358);
	}

	@Override
    public final List buildTabItems() {
		ArrayList list = new ArrayList<>();
		// The form tab (-1) and the entries tab (-2) come first, followed by the folder tabs.
		list.add(new ActionItem(getString(2131755340), -1, 0));
		list.add(new ActionItem(getString(2131755338), -2, 2131231317));
		list.addAll(buildFolderItems());
		return list;
	}

    /**
     * Appends a new found entry for the item: item id in "cisloim", its selected place in
     * "kus_umisteni", "nalezen" set to "A" and an inventoried mark with false. "cismis_new" gets
     * cismis, which callers pass as null when the item already belongs to the current room.
     */
    public final void addFoundItem(ItemSource found, RecordId cismis) {
		app.invoice.InventoryFragment ctx = getPrimaryDataSet();
		RecordId filter_room = found.getRecordId(),
				filter_umisteni = found.getSelectedItem();
		RecordRow obal = ctx.createEntry();
		obal.setAttribute(filter_room, "cisloim");
		obal.setAttribute(filter_umisteni, "kus_umisteni");
		obal.setString("nalezen", "A");
		app.invoice.InventoryFragment.markInventoried(obal, false);
		obal.setAttribute(cismis, "cismis_new");
		ctx.addEntry(obal);
	}

	@Override
    public final void onScanResult(final ScanEvent scan) {
		if (scan == null)
			return;
		// Scans are accepted only while a room is set; without one a message is shown and nothing
		// changes.
		String scannedData = scan.code;
		RecordId cismistopKontrola = getCurrentRoom();
		if (cismistopKontrola == null) {
			ViewFinder.showMessage(getContext(), null, 2131755356);
			return;
		}
		final InventoryController subject = getPrimaryDataSet().controller;
		// A hit means the code already has an entry in this inventory, and a miss falls through to
		// the subject table lookup.
		InventoryEntry _obal = subject.entriesByCode.get(scannedData);
		if (_obal != null) {
			// the scanned item is already part of this inventory
			final RecordId lastScannedRoomId = _obal.getPlace();
			ItemLabel lastScannedRoom = getFolderProvider().querySubject(lastScannedRoomId.getValue(),
					lastScannedRoomId.getNonsubClassId());
			final Record obal = _obal.row;
			// Read before the same-room branch overwrites "nalezen" with "A", so the toast
			// reflects the state before this scan.
			final boolean isTransferedFromAnotherRoom = "A".equals(obal.getString("nalezen"));
			RecordId items_lastDifferentScanResult = _obal.getLocation(true);
			// The current room is compared with the entry's location from getLocation(true); equal
			// means the item is found where expected.
			boolean scannedSameRoom = cismistopKontrola
					.equals(items_lastDifferentScanResult);
			String found_typ_umisteni = lastScannedRoom.code;
			String found_roomName = lastScannedRoom.name;
			if (scannedSameRoom) {
				obal.setString("nalezen", "A");
				// Clearing sortKey together with the found mark lets the controller place the
				// entry again on the next sort.
				_obal.sortKey = null;
				app.invoice.InventoryFragment.markInventoried(obal, false);
				int msgId = !isTransferedFromAnotherRoom ? 2131755355 : 2131755347;
				Context context = getBaseActivity();
				if (context != null)
					Toast.makeText(getBaseActivity(),
							context.getString(msgId, found_roomName, found_typ_umisteni),
							1).show();
			} else {
				// In a different room the user must confirm a move. The message depends on whether
				// "cismis_new" is already set, and the row's slaveId is passed as the dialog value
				// so case 203 can find the entry in entriesByRecord.
				RecordId items_klicROH = obal.getAttribute("cismis_new");
				androidx.fragment.app.Fragment host = getParentFragment();
				if (host == null) {
					host = this;
				}
				int classId = _obal.row.slaveId;
				int dialogMsgId = items_klicROH == null ? 2131755350 : 2131755346;
				String[] args = {found_roomName, found_typ_umisteni,
						app.invoice.InventoryFragment.describeLocation(items_lastDifferentScanResult)};
                ViewFinder.showDialog(host, host.getId(), 203, classId, false, true, 2131755351, dialogMsgId, args);
            }
		} else {
			// look the scanned code up among all subjects
			ArrayList items_ids = new ArrayList<>();
			app.folder2.FolderManager hx = HeliosMobile.instance.session;
			// Looks for undeleted subjects of three class ids whose reference equals the scanned
			// text, and the text goes through BundleUtils.escapeSql before it is put into the
			// query.
			RecordCursor mm = (hx == null ? null : hx.getActiveFolderCache())
					.rawQuery("SELECT s.record_number ,s.nonsub_class_id FROM subject s WHERE s.class_id IN (347,988,550) AND deleted<>1 AND s.reference_subjektu='"
					+ BundleUtils.escapeSql(scannedData) + "'");
			// The cursor is closed in finally, so it is released even if reading a record throws.
			try {
				while (((Cursor) mm.target).moveToNext())
					items_ids.add(mm.readRecord());
			} finally {
				mm.closeCursor();
			}
			// Only exactly one match continues. Zero matches and more than one match each show a
			// message naming the scanned code.
			if (items_ids.isEmpty()) {
				ViewFinder.showMessage(getContext(), null, 2131755349, scannedData);
			} else if (items_ids.size() > 1) {
				ViewFinder.showMessage(getContext(), null, 2131755348, scannedData);
			} else {
				final String vst = getPrimaryDataSet().getHeader().getString("typ_inventury");
				// The header's "typ_inventury" must be "S" or "V", and any other value, null
				// included, throws.
				if (vst == null || !vst.equals("S") && !vst.equals("V"))
					throw new UnsupportedOperationException(HeliosMobile.instance.getString(2131755339));
				final boolean referenceMode = vst.equals("S");
				final RecordId foundItemId = (RecordId) items_ids.get(0);
				RecordId items_klicROH = ItemSource.getRelatedItem(foundItemId, 1);
				final ItemLabel itemRoom = getFolderProvider().querySubject(
						foundItemId.getValue(), foundItemId.getNonsubClassId());
				final String roomTyp = itemRoom.code;
				final String roomName = itemRoom.name;
				// An item related to another room asks for confirmation (request 204), with title
				// and text chosen by mode. With no related room, or the current one, mode "S" adds
				// the item at once, while mode "V" also asks through request 204.
				if (items_klicROH != null
						&& !cismistopKontrola.equals(items_klicROH)) {
					androidx.fragment.app.Fragment host = getParentFragment();
					if (host == null) {
						host = this;
					}
					int classId = foundItemId.getValue();
					int titleId = referenceMode ? 2131755351 : 2131755354;
					int messageId = referenceMode ? 2131755350 : 2131755353;
					String[] args = {roomName, roomTyp, app.invoice.InventoryFragment.describeLocation(items_klicROH)};
                    ViewFinder.showDialog(host, host.getId(), 204, classId, false, true, titleId, messageId, args);
				} else if (referenceMode) {
					// For example, an item whose related room is the current room gets a null
					// "cismis_new", and one with no related room gets the current room.
					addFoundItem((ItemSource) HeliosMobile.instance.session.getRecord(foundItemId, 2),
							items_klicROH != null ? null : cismistopKontrola);
				} else {
					androidx.fragment.app.Fragment host = getParentFragment();
					if (host == null) {
						host = this;
					}
					int classId = foundItemId.getValue();
					String[] args = {roomName, roomTyp};
					ViewFinder.showDialog(host, host.getId(), 204, classId, false, true, 2131755354, 2131755352, args);
				}
			}
		}
	}


    public final DataRecord getDataSet(int which) {
		// The argument is ignored, and the primary record set is always returned.
		return getPrimaryDataSet();
	}


    public final app.invoice.InventoryFragment getPrimaryDataSet() {
		return (app.invoice.InventoryFragment) getRecordSet();
	}

	@Override
    public final void performPendingAction() {
		app.invoice.InventoryFragment ctx = getPrimaryDataSet();
		if (ctx.isLocked()) {
            BaseActivity act = getBaseActivity();
            if (act != null)
				ViewFinder.showAlert(act, 2131755122, 2131755121);
			return;
		}
		int nadpiskaId = ctx.createEntry().slaveId;
		final Record obal = ctx.getEntryByRowId(nadpiskaId);
		obal.setString("nalezen", "A");
		app.invoice.InventoryFragment.markInventoried(obal, true);
		obal.setAttribute(getCurrentRoom(), "cismis_new");
        showDialog(HeliosMobile.instance.getString(2131755406), nadpiskaId, 202);
	}

	@Override
    public final boolean hasPendingAction() {
        // A new manual entry is offered only on the entries tab, while the controller is not busy
        // and a room is set.
        return getSelectedTabId() == -2 && !getPrimaryDataSet().controller.busy
				&& getCurrentRoom() != null;
	}

	@Override
    public final void handleFormResult(int requestCode, int which, Object data)
			throws ConfigurationException {
		// Dispatches on the request code that each dialog was opened with. Codes not handled here
		// go to the superclass.
		switch (which) {
		case 201:
			break;
		case 202: {
			RequestCode edit = (RequestCode) data;
			String[] fields = {"cislo_radky", "nalezen", "lcs_uda_im_inventura_polozka_inventarizovano_rucne",
					"cismis_new"};
			// The four field names are collected into a set and passed to handleDialogResult; nothing is
			// added when it returns null.
			HashSet mccansel = com.google.common.collect.Sets.newHashSetWithExpectedSize(4);
			Collections.addAll(mccansel, fields);
			RecordRow met = handleDialogResult(edit, mccansel);
			if (met != null)
				getPrimaryDataSet().addEntry(met);
			break;
		}
		case 203: {
			IntPair result_ = (IntPair) data;
			// Only the answer whose first value is 2 moves the entry, and any other answer leaves
			// it unchanged.
			if (result_.first != 2)
				break;
			final app.invoice.InventoryFragment ctx = getPrimaryDataSet();
			final RecordId filtered_department = getCurrentRoom();
			InventoryController cfy = ctx.controller;
			InventoryEntry scannedObal = cfy.entriesByRecord.get(result_.second);
			// busy stays true while the entry is taken out of its old bucket and added to the
			// current room's bucket, so hasPendingAction reports false meanwhile. Sorting follows,
			// and only then is the list refreshed.
			cfy.busy = true;
			RecordRow obal = scannedObal.row;
			obal.setString("nalezen", "A");
			scannedObal.sortKey = null;
			app.invoice.InventoryFragment.markInventoried(obal, false);
			scannedObal.row.setAttribute(filtered_department, "cismis_new");
			scannedObal.detach();
			cfy.bucketFor(filtered_department).add(scannedObal, true);
			Collections.sort(cfy.entries);
			cfy.busy = false;
			cfy.refreshIfAttached();
			break;
		}
		case 204: {
			final IntPair result_1 = (IntPair) data;
			if (result_1.first != 2)
				break;
			final RecordId department = getCurrentRoom();
			if (department == null) {
				ViewFinder.showMessage(getContext(), null, 2131755356);
				break;
			}
			// The second value is the subject value that onScanResult passed to the dialog.
			RecordId subjectId = RecordId.fromValue(result_1.second);
			final ItemSource link = (ItemSource) HeliosMobile.instance.session.getRecord(subjectId, 2);
			// "cismis_new" gets the current room only when it differs from the item's reference 1,
			// and otherwise it gets null.
			addFoundItem(link, !department.equals(link.getRef(1)) ? department : null);
			break;
		}
		case 205:
			// The first value is the string resource id of the chosen option, and only two of them
			// reset the filters, with or without clearing found marks. Other answers do nothing.
			switch (((IntPair) data).first) {
			case 2131755335:
				resetFilters(false);
				return;
			case 2131755336:
				resetFilters(true);
				return;
			default:
				return;
			}
		case 206: {
			// The chosen record becomes the header's person filter, a toast names it, and the
			// record is reloaded to apply the filter.
			final RecordId fitsed_0 = ((RecordSaveRequest) data).recordId;
			getPrimaryDataSet().getHeader().setAttribute(fitsed_0, "!filter_person");
            Context context_ = getBaseActivity();
            if (context_ != null) {
                Toast.makeText(context_,
                        context_.getString(2131755345, StockItemAdapter.displayName(fitsed_0)),
                        0).show();
            }
            reloadRecord();
			break;
		}
		default:
			super.handleFormResult(requestCode, which, data);
			break;
		}
	}

	@Override
    public final boolean handleMenuItem(MenuItem item) {
		// The filter item works as a toggle. An active person filter is cleared, while choosing a
		// new one needs a non-empty pending selection in the list adapter and opens a relation
		// dialog whose result arrives as request 206.
		if (item.getItemId() != 2131296323)
			return super.handleMenuItem(item);
		if (getPrimaryDataSet().getHeader().getAttribute("!filter_person") != null) {
			getPrimaryDataSet().getHeader().setAttribute(null, "!filter_person");
			updateFilterItem(item);
			Toast.makeText(getBaseActivity(), 2131755343, 0).show();
			return true;
		}
		final Collection screen_subjektyIds = ((StockItemAdapter) listView.getAdapter()).pending;
		if (screen_subjektyIds.isEmpty()) {
			Toast.makeText(getBaseActivity(), 2131755344, 0).show();
			return true;
		}
		final ArrayList list = ItemSource.findRelatedFolderIds(2);
        RelatedFolderFilter klicove = new RelatedFolderFilter(list, screen_subjektyIds);
        FolderRelationDialog dialog = new FolderRelationDialog(getContext(), getParentFragment() == null ? this : getParentFragment());
        dialog.relationLabel = getString(2131755342);
        dialog.relationData = klicove;
        dialog.showFragment(0, 206);
		return true;
	}

	public final void updateFilterItem(MenuItem item) {
		// The title and icon show the filtered person's display name when a person filter is set,
		// and a default title and icon otherwise.
		RecordId user = getPrimaryDataSet().getHeader().getAttribute("!filter_person");
		int icon;
		if (user != null) {
			item.setTitle(HeliosMobile.instance.getString(2131755345,
					StockItemAdapter.displayName(user)));
			icon = 2131230836;
		} else {
			item.setTitle(2131755342);
			icon = 2131230832;
		}
		item.setIcon(icon);
	}

	@Override
    public final void onDestroyView() {
		// The listener is removed only from a live record set. An ArrayIndexOutOfBoundsException
		// during removal is ignored so that super.onDestroyView still runs.
		final app.invoice.InventoryFragment ctx = getPrimaryDataSet();
		if (ctx != null && !ctx.isDeleted())
			try {
				RecordRow o = ctx.getHeader();
				ActionCallback l = filterCallback;
				o.attributes.removeListener("!filter_room", l);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		super.onDestroyView();
	}

	@Override
	public final void getOffset() {
		super.getOffset();
		final DataRecord ctx = getPrimaryDataSet();
		if (ctx != null) {
			ctx.getHeader().addAttributeListener("!filter_room", filterCallback);
		}
		updateRoomPanel();
		Context context = getContext();
		if (getSelectedTabId() == -2 && context != null) {
			listView.setAdapter(getPrimaryDataSet().ensureAdapter(context));
        }
	}

	/** Shows the user list from its first entry, with the keyboard out of the way. */
	public final void revealList() {
		hideKeyboard();
		listView.setSelection(0);
	}

	public ListView listView;
	public ViewGroup roomPanel;
	public int emptyRoomBackground, roomBackground;

    /**
     * Null both when there is no record set and when no room filter is set.
     */
    public final RecordId getCurrentRoom() {
		app.invoice.InventoryFragment ctx = getPrimaryDataSet();
		return ctx == null ? null : ctx.getRoomFilter();
	}

	public final void updateRoomPanel() {
		// Nothing happens before the panel is inflated or while the record set is missing or
		// deleted.
		if (roomPanel == null)
			return;
		final app.invoice.InventoryFragment ctx = getPrimaryDataSet();
		if (ctx != null && !ctx.isDeleted()) {
			final RecordId filteredRoom = ctx.getRoomFilter();
			// The background resource is picked according to whether a room filter is set.
			roomPanel.setBackgroundResource(filteredRoom == null ? emptyRoomBackground : roomBackground);
			EditableView roomField = (CustomViewSwitch) roomPanel.findViewById(2131296479);
			EditableView scanSwitch = (CustomViewSwitch) roomPanel.findViewById(2131296478);
			boolean enable = ctx.getRoomFilter() != null;
			// fields become read-only once a room is chosen
			if (roomField != null)
				roomField.setReadOnly(enable);
			if (scanSwitch != null)
				scanSwitch.setReadOnly(enable);
			// The button is enabled only while a room is set, and its click listener is set again
			// on every call.
			Button _pozice = (Button) roomPanel.findViewById(2131296381);
			_pozice.setEnabled(enable);
			_pozice.setOnClickListener(clickListener);
		}
	}

    /**
     * Clears the person and room filters with the controller paused. When button is true, the
     * found entries of the current room's bucket are processed first and the bucket's entries
     * re-sorted.
     */
    public final void resetFilters(final boolean button) {
        final app.invoice.InventoryFragment ctx = getPrimaryDataSet();
        if (ctx == null) return;
        final InventoryController subject = ctx.controller;
        subject.paused = true;
        if (button) {
            final RecordId subjectx = ctx.getRoomFilter();
            final RoomBucket klic = subject.bucketsByRoom.get(subjectx);
            if (klic != null) {
                subject.busy = true;
                final HashSet<InventoryEntry> vse = klic.foundEntries;
                // The loop runs over a copy because it removes elements from the same set it
                // walks.
                for (final InventoryEntry obal : new ArrayList<InventoryEntry>(vse)) {
                    obal.row.setString("nalezen", "N");
                    vse.remove(obal);
                    if ("X".equals(obal.row.getString("nalezen")))
                        vse.add(obal);
                }
                Collections.sort(klic.entries);
                subject.busy = false;
            }
        }
        ctx.getHeader().setAttribute(null, "!filter_person");
        ctx.getHeader().setAttribute(null, "!filter_room");
        subject.paused = false;
        subject.refreshIfAttached();
        updateRoomPanel();
        // With the room cleared, the entries tab is left by selecting tab 0.
        if (getSelectedTabId() == -2)
            selectTab(0);
    }

}
