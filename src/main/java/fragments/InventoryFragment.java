package fragments;

import model.DataSet;
import model.FieldWatcher;
import model.ObservableRecord;
import app.datastore.Record;
import model.RecordCaption;
import model.RecordDataSet;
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

import dialogs.ChoiceDialog;
import dialogs.DialogResult;
import dialogs.RecordChoices;
import dialogs.RecordEditResult;
import dialogs.SelectedRecord;

import adapters.CompactRecordAdapter;
import adapters.RecordAdapter;
import adapters.StandardRecordAdapter;
import controls.EditableView;
import core.FieldCondition;
import core.ScanEvent;
import database.Database;
import database.QueryCursor;
import drawer.DrawerItem;
import errors.DataException;
import host.HostActivity;
import inventory.FilterCallback;
import inventory.InventoryDataSet;
import inventory.InventoryGroup;
import inventory.InventoryItem;
import inventory.InventoryList;
import inventory.Subject;
import app.gadget.ActionClickListener;
import lists.UserListAdapter;
import messages.Alerts;
import res.Styleable;
import sections.Section;
import tasks.FragmentTask;
import text.SqlEscape;
import views.ContentSwitcher;
import widgets.CustomViewSwitch;

public class InventoryFragment extends BaseListFragment {

    public final FragmentViewSwitcher viewSwitcher = new FragmentViewSwitcher(this, 0);
    public final FilterCallback filterCallback = new FilterCallback(2, this);
    public final ActionClickListener clickListener = new ActionClickListener(17, this);
    public Section section;

	@Override
    public final void startScan() {
		if (getCurrentRoom() == null) {
            ((CustomViewSwitch) roomPanel.findViewById(2131296478)).setValueInSilentMode(false);
		} else {
			View view = U_3;
			if (view != null) {
				view.post(new FragmentTask(20, this));
			}
			super.startScan();
		}
	}

	@Override
    public final View T(LayoutInflater inflater, ViewGroup container, Bundle values) {
		// A null view from super is passed through, and the listener and room panel setup below
		// are skipped.
		View view = super.T(inflater, container, values);
		if (view == null)
			return null;
		viewSwitcher.attach(view, inflater);
		roomPanel = (ViewGroup) view.findViewById(2131296565);
		// Only the two background resource ids are read from the theme. The array is recycled
		// right after, as TypedArray requires.
		TypedArray array = view.getContext().obtainStyledAttributes(Styleable.THEME_ATTRS);
		emptyRoomBackground = array.getResourceId(44, 0);
		roomBackground = array.getResourceId(120, 0);
		array.recycle();
		RecordDataSet dataSet = getPrimaryDataSet();
		// Listens on "!filter_room" so room changes reach filterCallback. V() removes this
		// listener again.
		if (dataSet != null) {
			dataSet.getHeader().addFieldListener("!filter_room", new FieldWatcher(filterCallback));
		}
		updateRoomPanel();
		return view;
	}

	@Override
	public final void onCreateMenu(Menu menu, HostActivity activity) {
		super.onCreateMenu(menu, activity);
		// Drawer item -2 is the user list; only it gets the filter menu.
		if (getSelectedDrawerItem() == -2) {
			activity.getMenuInflater().inflate(2131558409, menu);
			MenuItem item = menu.findItem(2131296323);
			updateFilterItem(item);
		}
	}

	@Override
    public final void onDrawerItemSelected(int drawerItem) {
		ContentSwitcher switcher = viewSwitcher;
		// Any item other than -2 shows the primary content. -2 shows the user list built from the
		// primary data set.
		if (drawerItem != -2) {
			switcher.showContent((ViewGroup) switcher.primaryContent);
		} else {
            switcher.showContent((View) switcher.secondaryContent);
            UserListAdapter adapter = getPrimaryDataSet().createUserAdapter(D());
            listView.setAdapter(adapter);
            // The list is revealed only when at least one filtered item exists.
            if (getPrimaryDataSet().items.filtered.size() > 0) {
                revealList();
            }
		}
		super.onDrawerItemSelected(drawerItem);
	}

    @Override
    public final int getLayoutId() {
		return compactLayout ? 2131492999 : 2131492952;
	}

	@Override
    public final RecordAdapter createAdapter(ArrayList list, Collection collection) {
		RecordAdapter adapter;
		if (compactLayout) {
			adapter = new CompactRecordAdapter(collection, list, getLabelProvider(), getHostActivity(),
					I != null ? I : this);
		} else {
			adapter = new StandardRecordAdapter(collection, list, getLabelProvider(), getHostActivity(),
					I != null ? I : this);
		}
		return adapter;
	}

	@Override
    public final Section getSection() {
		// Created once and reused. Its itemId -2 matches the drawer item id for the user list.
		if (section == null)
			(section = new Section(
					new FieldCondition("cisloim_refer", "True"), I == null ? this : I,
					this, H(2131755358)))
					.itemId = -2;
		return section;
	}

	@Override
    public final String getTitle() {
		return H(getCurrentRoom() == null ? 2131755359 : 2131755358);
	}

	@Override
    public final List getDrawerItems() {
		ArrayList list = new ArrayList<>();
		// Fixed ids -1 and -2 come first, and extra drawer items follow them.
		list.add(new DrawerItem(H(2131755340), -1, 0));
		list.add(new DrawerItem(H(2131755338), -2, 2131231317));
		list.addAll(getExtraDrawerItems());
		return list;
	}

    /**
     * Adds a new item record marked found ("A") and not inventoried by hand. cismis may be null,
     * which leaves cismis_new empty.
     */
    public final void addFoundItem(Subject found, RecordId cismis) {
		InventoryDataSet ctx = getPrimaryDataSet();
		RecordId filter_room = found.getId(),
				filter_umisteni = found.getPlacementId();
		Record obal = ctx.newRecord(ctx.getItemTable().classId);
		obal.setAttribute(filter_room, "cisloim");
		obal.setAttribute(filter_umisteni, "kus_umisteni");
		obal.setString("nalezen", "A");
		InventoryDataSet.markInventoried(obal, false);
		obal.setAttribute(cismis, "cismis_new");
		ctx.addRecord(obal);
	}

	@Override
    public final void onScan(final ScanEvent scan) {
		if (scan == null)
			return;
		String scannedData = scan.getData().text;
		RecordId cismistopKontrola = getCurrentRoom();
		if (cismistopKontrola == null) {
			Alerts.showMessage(D(), null, 2131755356);
			return;
		}
		final InventoryList subject = getPrimaryDataSet().items;
		InventoryItem _obal = (InventoryItem) subject.byCode.get(scannedData);
		// Known code: a scan in the same room confirms it at once, and a scan elsewhere asks first
		// (request 203).
		if (_obal != null) {
			// the scanned item is already part of this inventory
			final RecordId lastScannedRoomId = _obal.getRoomId();
			RecordCaption lastScannedRoom = getLabelProvider().getCaption(lastScannedRoomId.getRecordIdValue(),
					lastScannedRoomId.getValue());
			final Record obal = _obal.record;
			// Read before "nalezen" is overwritten, so the toast can tell a first find from a
			// repeat.
			final boolean isTransferedFromAnotherRoom = "A".equals(obal.getString("nalezen"));
			RecordId items_lastDifferentScanResult = _obal.getLocation(true);
			boolean scannedSameRoom = cismistopKontrola
					.equals(items_lastDifferentScanResult);
			String found_typ_umisteni = lastScannedRoom.type;
			String found_roomName = lastScannedRoom.name;
			if (scannedSameRoom) {
				obal.setString("nalezen", "A");
				_obal.pendingLocation = null;
				InventoryDataSet.markInventoried(obal, false);
				int msgId = !isTransferedFromAnotherRoom ? 2131755355 : 2131755347;
				Context context = getHostActivity();
				if (context != null)
					Toast.makeText(getHostActivity(),
							context.getString(msgId, found_roomName, found_typ_umisteni),
							1).show();
			} else {
				RecordId items_klicROH = obal.getAttribute("cismis_new");
				androidx.fragment.app.s_2 host = I;
				if (host == null) {
					host = this;
				}
				int classId = obal.classId;
				// The message depends on whether the item already has a cismis_new room.
				int dialogMsgId = items_klicROH == null ? 2131755350 : 2131755346;
				String[] args = {found_roomName, found_typ_umisteni,
						InventoryDataSet.formatLocation(items_lastDifferentScanResult)};
                Alerts.askConfirmation(host, host.J, 203, classId, false, true, 2131755351, dialogMsgId, args);
            }
		} else {
			// look the scanned code up among all subjects
			ArrayList items_ids = new ArrayList<>();
			Database hx = HeliosMobile.instance.database;
			QueryCursor mm = (hx == null ? null : hx.getConnection())
					.query("SELECT s.record_number ,s.nonsub_class_id FROM subject s WHERE s.class_id IN (347,988,550) AND deleted<>1 AND s.reference_subjektu='"
					+ SqlEscape.escape(scannedData) + "'");
			try {
				while (((Cursor) mm.cursor).moveToNext())
					items_ids.add(mm.readRecordId());
			} finally {
				mm.close();
			}
			// Zero matches and several matches each show a message with the code, and nothing is
			// added.
			if (items_ids.isEmpty()) {
				Alerts.showMessage(D(), null, 2131755349, scannedData);
			} else if (items_ids.size() > 1) {
				Alerts.showMessage(D(), null, 2131755348, scannedData);
			} else {
				final String vst = getPrimaryDataSet().getHeader().getString("typ_inventury");
				// Only inventory types "S" and "V" are handled; anything else, including null,
				// throws.
				if (vst == null || !vst.equals("S") && !vst.equals("V"))
					throw new UnsupportedOperationException(HeliosMobile.instance.getString(2131755339));
				final boolean referenceMode = vst.equals("S");
				final RecordId foundItemId = (RecordId) items_ids.get(0);
				RecordId items_klicROH = Subject.findLinked(foundItemId, 1);
				final RecordCaption itemRoom = getLabelProvider().getCaption(
						foundItemId.getRecordIdValue(), foundItemId.getValue());
				final String roomTyp = itemRoom.type;
				final String roomName = itemRoom.name;
				// An item linked to a different room always needs confirmation (request 204),
				// whatever the mode.
				if (items_klicROH != null
						&& !cismistopKontrola.equals(items_klicROH)) {
					androidx.fragment.app.s_2 host = I;
					if (host == null) {
						host = this;
					}
					int classId = foundItemId.getRecordIdValue();
					int titleId = referenceMode ? 2131755351 : 2131755354;
					int messageId = referenceMode ? 2131755350 : 2131755353;
					String[] args = {roomName, roomTyp, InventoryDataSet.formatLocation(items_klicROH)};
                    Alerts.askConfirmation(host, host.J, 204, classId, false, true, titleId, messageId, args);
				} else if (referenceMode) {
					// In "S" mode it is added without asking. cismis_new gets the current room
					// only when the item has no linked room.
					addFoundItem((Subject) HeliosMobile.instance.database.load(foundItemId, 2),
							items_klicROH != null ? null : cismistopKontrola);
				} else {
					// In "V" mode even an item in the current room or without a room is confirmed
					// first.
					androidx.fragment.app.s_2 host = I;
					if (host == null) {
						host = this;
					}
					int classId = foundItemId.getRecordIdValue();
					String[] args = {roomName, roomTyp};
					Alerts.askConfirmation(host, host.J, 204, classId, false, true, 2131755354, 2131755352, args);
				}
			}
		}
	}

	@Override
    public final DataSet getDataSet(int which) {
		return (InventoryDataSet) super.getDataSet(which);
	}

	@Override
    public final InventoryDataSet getPrimaryDataSet() {
		return (InventoryDataSet) super.getDataSet(0);
	}

	@Override
    public final void addManualItem() {
		InventoryDataSet ctx = getPrimaryDataSet();
		if (ctx.isLocked()) {
            HostActivity act = getHostActivity();
            if (act != null)
				Alerts.showAlert(act, 2131755122, 2131755121);
			return;
		}
		int nadpiskaId = ctx.getItemTable().classId;
		final Record obal = ctx.newRecord(nadpiskaId);
		obal.setString("nalezen", "A");
		InventoryDataSet.markInventoried(obal, true);
		obal.setAttribute(getCurrentRoom(), "cismis_new");
        openEditor(HeliosMobile.instance.getString(2131755406), nadpiskaId, 202);
	}

	@Override
    public final boolean canAddManualItem() {
        return getSelectedDrawerItem() == -2 && !isBusy()
				&& getCurrentRoom() != null;
	}

	@Override
    public final void onDialogResult(int requestCode, int which, Object data)
			throws DataException {
		switch (which) {
		case 201:
			break;
		case 202: {
			RecordEditResult edit = (RecordEditResult) data;
			String[] fields = {"cislo_radky", "nalezen", "lcs_uda_im_inventura_polozka_inventarizovano_rucne",
					"cismis_new"};
			// The four field names are collected into a set and passed to buildRecord; nothing is
			// added when it returns null.
			HashSet mccansel = com.google.common.collect.Sets.newHashSetWithExpectedSize(4);
			Collections.addAll(mccansel, fields);
			Record met = buildRecord(edit, mccansel);
			if (met != null)
				getPrimaryDataSet().addRecord(met);
			break;
		}
		case 203: {
			DialogResult result_ = (DialogResult) data;
			// Only choice 2 moves the item. Any other choice leaves the scanned item untouched.
			if (result_.choice != 2)
				break;
			final InventoryDataSet ctx = getPrimaryDataSet();
			final RecordId filtered_department = getCurrentRoom();
			InventoryList cfy = ctx.items;
			InventoryItem scannedObal = (InventoryItem) cfy.byId.get(result_.value);
			// updating stays true while the item changes group and the list is re-sorted. It is
			// cleared before notifyChanged so listeners see the final state.
			cfy.updating = true;
			ObservableRecord obal = scannedObal.record;
			obal.setString("nalezen", "A");
			scannedObal.pendingLocation = null;
			InventoryDataSet.markInventoried(obal, false);
			scannedObal.record.setId(filtered_department, "cismis_new");
			scannedObal.refresh();
			cfy.groupFor(filtered_department).addItem(scannedObal, true);
			Collections.sort(cfy.sortedItems);
			cfy.updating = false;
			cfy.notifyChanged();
			break;
		}
		case 204: {
			final DialogResult result_1 = (DialogResult) data;
			if (result_1.choice != 2)
				break;
			final RecordId department = getCurrentRoom();
			// The room is read again here and may now be null. In that case the message is shown
			// and nothing is added.
			if (department == null) {
				Alerts.showMessage(D(), null, 2131755356);
				break;
			}
			RecordId subjectId = RecordId.of(result_1.value);
			final Subject link = (Subject) HeliosMobile.instance.database.load(subjectId, 2);
			// cismis_new is set only when the current room differs from the subject's linked room
			// 1.
			addFoundItem(link, !department.equals(link.getLinked(1)) ? department : null);
			break;
		}
		case 205:
			// false only clears filters. true also resets "nalezen" in the current room's group.
			switch (((DialogResult) data).choice) {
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
			final RecordId fitsed_0 = ((SelectedRecord) data).recordId;
			getPrimaryDataSet().getHeader().setId(fitsed_0, "!filter_person");
            Context context_ = getHostActivity();
            if (context_ != null) {
                Toast.makeText(context_,
                        context_.getString(2131755345, UserListAdapter.displayName(fitsed_0)),
                        0).show();
            }
            reload();
			break;
		}
		default:
			super.onDialogResult(requestCode, which, data);
			break;
		}
	}

	@Override
    public final boolean onMenuItemSelected(MenuItem item) {
		if (item.getItemId() != 2131296323)
			return super.onMenuItemSelected(item);
		// The menu item works as a toggle: with a person filter set, tapping it clears that
		// filter.
		if (getPrimaryDataSet().getHeader().getId("!filter_person") != null) {
			getPrimaryDataSet().getHeader().setId(null, "!filter_person");
			updateFilterItem(item);
			Toast.makeText(getHostActivity(), 2131755343, 0).show();
			return true;
		}
		final Collection screen_subjektyIds = ((UserListAdapter) listView.getAdapter()).visibleIds;
		// With no visible users there is nothing to choose, so only a toast is shown. A choice
		// comes back as request 206.
		if (screen_subjektyIds.isEmpty()) {
			Toast.makeText(getHostActivity(), 2131755344, 0).show();
			return true;
		}
		final ArrayList list = Subject.listByKind(2);
        RecordChoices klicove = new RecordChoices(list, screen_subjektyIds);
        ChoiceDialog dialog = new ChoiceDialog(D(), I == null ? this : I);
        dialog.title = H(2131755342);
        dialog.choices = klicove;
        dialog.show(J, 206);
		return true;
	}

	public final void updateFilterItem(MenuItem item) {
		RecordId user = getPrimaryDataSet().getHeader().getId("!filter_person");
		int icon;
		if (user != null) {
			item.setTitle(HeliosMobile.instance.getString(2131755345,
					UserListAdapter.displayName(user)));
			icon = 2131230836;
		} else {
			item.setTitle(2131755342);
			icon = 2131230832;
		}
		item.setIcon(icon);
	}

	@Override
    public final void V() {
		final InventoryDataSet ctx = (InventoryDataSet) super.getDataSet(3);
		// The exception is swallowed so that super.V() still runs.
		if (ctx != null && !ctx.isDestroyed())
			try {
				ObservableRecord o = ctx.getHeader();
				FieldWatcher l = new FieldWatcher(filterCallback);
				o.fieldListeners.remove("!filter_room", l);
			} catch (ArrayIndexOutOfBoundsException e) {
			}
		super.V();
	}

	@Override
	public final void q() {
		super.q();
		final RecordDataSet ctx = getPrimaryDataSet();
		if (ctx != null) {
			// The listener is registered again after super.q(). The user adapter is rebuilt only
			// while drawer item -2 is shown.
			ctx.getHeader().addFieldListener("!filter_room", new FieldWatcher(filterCallback));
		}
		updateRoomPanel();
		Context context = D();
		if (getSelectedDrawerItem() == -2 && context != null) {
			listView.setAdapter(getPrimaryDataSet().createUserAdapter(context));
        }
	}

	public ListView listView;
	public ViewGroup roomPanel;
	public int emptyRoomBackground, roomBackground;

    public final RecordId getCurrentRoom() {
		InventoryDataSet ctx = getPrimaryDataSet();
		return ctx == null ? null : ctx.getRoomFilter();
	}

	public final void updateRoomPanel() {
		// roomPanel stays null until T has found it in the layout.
		if (roomPanel == null)
			return;
		final InventoryDataSet ctx = getPrimaryDataSet();
		if (ctx != null && !ctx.disposed) {
			final RecordId filteredRoom = ctx.getRoomFilter();
			roomPanel.setBackgroundResource(filteredRoom == null ? emptyRoomBackground : roomBackground);
			EditableView roomField = (CustomViewSwitch) roomPanel.findViewById(2131296479);
			EditableView scanSwitch = (CustomViewSwitch) roomPanel.findViewById(2131296478);
			boolean enable = ctx.getRoomFilter() != null;
			// fields become read-only once a room is chosen
			if (roomField != null)
				roomField.setReadOnly(enable);
			if (scanSwitch != null)
				scanSwitch.setReadOnly(enable);
			Button _pozice = (Button) roomPanel.findViewById(2131296381);
			// The position button works only once a room is chosen.
			_pozice.setEnabled(enable);
			_pozice.setOnClickListener(clickListener);
		}
	}

    public final void resetFilters(final boolean button) {
        final InventoryDataSet ctx = getPrimaryDataSet();
        if (ctx == null) return;
        final InventoryList subject = ctx.items;
        // suspended stays true until both filters are cleared, so notifyChanged runs once at the
        // end.
        subject.suspended = true;
        if (button) {
            final RecordId subjectx = ctx.getRoomFilter();
            final InventoryGroup klic = (InventoryGroup) subject.byRoom.get(subjectx);
            if (klic != null) {
                subject.updating = true;
                final HashSet<InventoryItem> vse = klic.members;
                // A copy is iterated because members changes inside the loop. An item is re-added
                // only if its record reads "X" after the write.
                for (final InventoryItem obal : new ArrayList<InventoryItem>(vse)) {
                    obal.record.setString("nalezen", "N");
                    vse.remove(obal);
                    if ("X".equals(obal.record.getString("nalezen")))
                        vse.add(obal);
                }
                Collections.sort(klic.sortedMembers);
                subject.updating = false;
            }
        }
        ctx.getHeader().setId(null, "!filter_person");
        ctx.getHeader().setId(null, "!filter_room");
        subject.suspended = false;
        subject.notifyChanged();
        refresh();
        // When the list is showing, drawer item 0 is selected.
        if (isShowingList())
            selectDrawerItem(0, false, false);
    }

}
