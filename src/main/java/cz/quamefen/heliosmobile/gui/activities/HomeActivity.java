package cz.quamefen.heliosmobile.gui.activities;

import app.table.FileSelection;


import app.toolbar.ActionBarHelper;
import app.barcode.ScanKeyBuffer;

import keymap.BarcodeKeyRegistry;
import keymap.DeviceConfig;

import app.services.CardServiceConnection;

import app.folder2.FolderManager;
import app.folder2.ItemChangeListener;

import app.datastore.RecordAction;
import app.datastore.RecordEntity;
import app.datastore.RecordId;

import android.animation.LayoutTransition;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import app.gadget.ActionClickListener;

import app.ui2.FolderIconResolver;
import app.ui2.RelationRecord;

import app.activity.BaseActivity;
import base.CellCallback;
import base.DelayedAction;
import base.FragmentPoster;
import base.LayoutListener;
import base.TransitionListener;

import app.dialog.ResultCallback;
import app.dialog.TemplateChooserDialog;

import app.settings.BackStackEntry;
import app.settings.DashboardFragment;
import app.settings.LockFragment;
import app.settings.NavigationCallback;
import app.settings.SettingsFragment;
import app.settings.WorklistBaseFragment;

import app.form.BaseRecordFragment;
import app.form.EditMode;
import app.form.RecordBase;
import app.form.RecordFormListener;
import app.form.RecordPagerFragment;

import app.constraints.DispatchTask;
import app.transaction.CardPaymentsProcessor;
import app.transaction.Transaction;

import app.maps.ViewFinder;

import app.settings.AppSettings;
import app.sliding.SlidingActivity;
import app.common.FormItemHolder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import androidx.core.os.BundleKt;
import kotlin.Pair;
import org.greenrobot.eventbus.EventBus;
import events.ScanEvent;
import compat.TitleClickListener;

/**
 * Hosts the folder worklists, the dashboard and the settings behind a sliding side menu, follows
 * folder changes of the session and collects barcode scanner key input.
 */
public class HomeActivity extends SlidingActivity implements
	NavigationCallback, RecordFormListener, ItemChangeListener, SlidingMenu.OnOpenedListener, SlidingMenu.OnClosedListener {
	
	/**
	 * Returns the worklist of the selected folder.
	 */
	public static WorklistBaseFragment currentWorklist() {
		FolderManager session = HeliosMobile.instance.session;
		// Null when no session exists.
		return session == null? null : session.getFolderFragment(session.selectedFolderId);
	}
	
	/**
	 * Pin menu is enabled flag.
	 */
	public Boolean sidebarPinned;
	
	/**
	 * Wide screen flag.
	 */
	public boolean isWideScreen;
	
	/**
	 * Pager offset detail menu state.
	 */
	public Boolean detailMenuState;
	
	/**
	 * Lock counter of title bar layout.
	 */
	public int layoutLockCount;

	/**
	 * Original padding.
	 */
	public int[] originalPadding;
	
	/**
	 * Provides icons in the title bar.
	 */
	public FolderIconResolver titleIconProvider;
	
	/**
	 * Provides icons in the title bar.
	 */
	public FolderIconResolver backIconProvider;
	
	/**
	 * Buffers key input from barcode scanner devices.
	 */
	public final ScanKeyBuffer barcodeBuffer = new ScanKeyBuffer(9);

	public CheckedTextView menuButton;
	public CheckedTextView pinButton;
	public ImageView leftIcon, rightIcon;
	public View[] iconViews;
	public RelativeLayout toolbarLayout;
	public LinearLayout headerLayout;
	public TextView breadcrumbView;
	public TextView titleView;
	public ProgressBar progressBar;
	
	/**
	 * Toolbar helper.
	 */
	public ActionBarHelper toolbarHelper;
	
	/**
	 * Generic onClick listener.
	 */
	public final ActionClickListener clickListener = new ActionClickListener(1, this);
	/** Opens the attachment dialog when an attachment of the session's user is ready to open. */
	public final app.constraints.TaskBroadcastReceiver attachmentReceiver = new app.constraints.TaskBroadcastReceiver(6, this);
	/**
	 * Generic onLongClick listener.
	 */
	public final CellCallback longClickListener = new CellCallback(this, 0);
	
	/**
	 * Title click listener.
	 */
	public final TitleClickListener titleClickListener = new TitleClickListener(3, this);

	/**
	 * Card payments processor.
	 */
	public CardPaymentsProcessor cardPaymentsProcessor;
	
	/**
	 * Nastavení povolení zobrazování sidebaru.
	 */
	public final boolean isSidebarPinned() {
		// Read from preferences once, defaulting to true, and cached; later preference changes
		// take effect only after the field is reset to null.
		if (sidebarPinned == null) {
			sidebarPinned = AppSettings.getPreferences(this).getBoolean("SIDEBAR_PINNED", true);
		}
		// Wide screens always report unpinned, whatever is stored.
		return sidebarPinned && !isWideScreen;
	}

	/**
	 * Shows given record detail from list of records IDs.
	 * @param worklist folder worklist (or null for current worklist)
	 * @param recordIds all records to be browsed
	 * @param currentIndex current record index
	 * @param folderNumber record folder
	 * @param title title from current worklist
	 */
	public final void openRecords(WorklistBaseFragment worklist, long[] recordIds, int currentIndex, int folderNumber, String title) {
		RecordPagerFragment pager = null;
		try {
			pager = new RecordPagerFragment();
			Bundle args = new Bundle();
			args.putLongArray("RECORD_IDS", recordIds);
			args.putInt("RECORD_POSITION", currentIndex);			
			pager.setArguments(args);					
		} catch (Exception ex) {
			ViewFinder.showError(this, ex);
			pager = null;
		}
		if (pager != null) {
			// A null worklist falls back to the worklist of the selected folder.
			if (worklist == null) {
				worklist = currentWorklist();
			}
			// The page is pushed before showStackTop, which shows whatever is on top of the stack.
			worklist.pushPage(pager, folderNumber, title);
			showStackTop(worklist, false, false);
		}
	}

	/**
	 * Forwards an event to the view with given id and to the side menu.
	 */
	@Override
	public final void onResult(int viewId, int action, Object val2) {
		// Only positive ids are looked up, and that view must implement ResultCallback. The side
		// menu gets every event, including those with no view id.
		if (viewId > 0) {
			((ResultCallback) findViewById(viewId)).onResult(viewId, action, val2);
		}
		((ResultCallback) slidingHelper.behind).onResult(viewId, action, val2);
	}
	
	/**
	 * Calculates actionbar offset.
	 */
	public final void applyActionBarOffset(boolean detailStack) {
		boolean state = isWideScreen && detailStack;
		// Acts only when the state changes; the first call always applies, since the field starts
		// null.
		if (detailMenuState == null || detailMenuState != state) {
			detailMenuState = state;
			if (state) {
				// fix baseX for the worklist menu
				int barHeight = 0;
				// Calculate ActionBar height
				TypedValue tv = new TypedValue();
				// If the attribute does not resolve, the hint stays 0.
				if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
					barHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
				}
				SlidingMenu.TouchConfig touchConfig = ((SlidingMenu) slidingHelper.slidingMenu).touchConfig;
				touchConfig.baseXHint = barHeight;
				// Cleared in both branches so the changed hint is not treated as already applied.
				touchConfig.hintApplied = false;
			} else {
				SlidingMenu.TouchConfig touchConfig = ((SlidingMenu) slidingHelper.slidingMenu).touchConfig;
				touchConfig.baseXHint = null;
				touchConfig.hintApplied = false;
			}
		}
	}
	
	/**
	 * Hides the title bar icons covered by the title and adjusts the title padding.
	 */
	public final void updateTitleBarPadding() {
		// skip while locked or when the title is hidden
		if (layoutLockCount > 0 || headerLayout.getVisibility() != View.VISIBLE) {
			return;
		}
		ActionBarHelper menu = toolbarHelper;
		Toolbar toolbar = (Toolbar) menu.toolbar;
		int menuWidth = toolbar.getMeasuredWidth();
		// Captured once and used as the base, so repeated calls do not add padding on top of
		// padding.
		if (originalPadding == null) {
			originalPadding = new int[] {
				headerLayout.getPaddingLeft(),
				headerLayout.getPaddingTop(),
				headerLayout.getPaddingRight(),
				headerLayout.getPaddingBottom()
			};
		}
		// The text width plus a fixed 34 dp allowance. For example, 300 px of text at density 2
		// gives 368 px, and in a 1000 px toolbar freeSpace is 632 and breakPoint 316.
		float titleWidth = HeliosMobile.dpToPixels(34);
		titleWidth += titleView.getPaint().measureText(titleView.getText().toString());
		if (breadcrumbView.getVisibility() != View.GONE) {
			titleWidth += breadcrumbView.getMeasuredWidth();
		}
		float freeSpace = toolbarLayout.getMeasuredWidth() - titleWidth;
		float breakPoint = freeSpace / 2F;
		// find the last wholly visible view and calculate required right padding
		View sideMenuButton = pinButton.getVisibility() == View.VISIBLE ? pinButton : menuButton;
		int lastItem = sideMenuButton.getRight();
		// Icons ending before the toolbar width stay visible. Icons past the break point become
		// INVISIBLE, which keeps their space. Icons in between widen the padding.
		for (View v : iconViews) {
			int end = v.getRight();
			if (end < menuWidth) {
				v.setVisibility(View.VISIBLE);
			} else if (end > breakPoint) {
				v.setVisibility(View.INVISIBLE);
			} else if (end > lastItem) {
				lastItem = end;
				v.setVisibility(View.VISIBLE);
			}
		}
		// Both sides get the same width so the title stays centred. For example, menuWidth 120 and
		// lastItem 200 give 200 plus the original left and right padding.
		int sidePadding = Math.max(menuWidth, lastItem);
		int rightPadding = sidePadding + originalPadding[2];
		sidePadding += originalPadding[0];
		// setPadding requests a new layout, so it is called only when the values differ.
		if (headerLayout.getPaddingLeft() != sidePadding
				|| headerLayout.getPaddingRight() != rightPadding) {
			headerLayout.setPadding(sidePadding, originalPadding[1], rightPadding, originalPadding[3]);
		}
	}

	/**
	 * Updates state of the pin button.
	 */
	public final void updatePinButton() {
		// The pin button appears only when b() of the sliding menu is true and the screen is not
		// wide. Otherwise quick return is always enabled.
		boolean enable = ((SlidingMenu) slidingHelper.slidingMenu).isMenuShowing() && !isWideScreen;
		if (!enable) {
			pinButton.setVisibility(View.GONE);
			((SlidingMenu) slidingHelper.slidingMenu).setQuickReturnEnabled(true);
		} else {
			pinButton.setVisibility(View.VISIBLE);
			pinButton.setChecked(isSidebarPinned());
			((SlidingMenu) slidingHelper.slidingMenu).setQuickReturnEnabled(!isSidebarPinned());
		}
	}
	
	/**
	 * Shows given fragment from UI thread with correct transition animations.
	 * @param fr new fragment
	 * @param slideToOpen flag indicates fragment switch
	 */
	public final void showFragmentDeferred(Fragment fr, boolean slideToOpen) {
		// Posting to a view's queue defers the switch until the current UI work is done, so
		// leftIcon must already be set.
		leftIcon.post(new FragmentPoster(this, fr, slideToOpen));
	}
	
	/**
	 * Shows the detail page at the top of the stack (if any) or the worklist itself.
	 * @param worklist folder worklist
	 * @param nextOnly resets the detail page to the first position
	 * @param enterAnim flag indicates fragment switch
	 */
	public final void showStackTop(WorklistBaseFragment worklist, boolean nextOnly, boolean enterAnim) {
		BaseRecordFragment topPage = worklist.applyPendingState();
		if (topPage != null) {
			// Editable pages are never brought back. They are popped and the check repeats until a
			// read-only page or the worklist itself is on top.
			if (topPage.isEditable()) {
				worklist.popBackStack();
				showStackTop(worklist, false, false);
				return;
			}
			// show the detail and update title
			showFragmentDeferred(topPage, enterAnim);
			if (nextOnly) {
				// Position reset is applied after the show is scheduled.
				topPage.setCurrentPosition(0, true);
			}
		} else {
			showFragmentDeferred(worklist, enterAnim);		
		}		
		updateTitleBar(worklist);
	}
	
	/**
	 * Updates visible state of title bar.
	 */
	public final void updateTitleBar(WorklistBaseFragment currentFragment) {
		// With no worklist the title bar is hidden and both icons are shown, as on the dashboard.
		if (currentFragment == null) {
			headerLayout.setVisibility(View.GONE);
			leftIcon.setVisibility(View.VISIBLE);
			rightIcon.setVisibility(View.VISIBLE);
			return;
		}
		// setup the title bar
		headerLayout.setVisibility(View.VISIBLE);
		LinkedList<BackStackEntry> stack = currentFragment.backStack;
		String text;
		// The record title wins when a page is stacked, and the worklist title is used when it is
		// empty.
		if (stack.size() > 0 && !TextUtils.isEmpty(text = currentFragment.getCurrentPage().getRecordTitle())) {
			titleView.setText(text);
		} else {
			titleView.setText(currentFragment.getTitle());
		}
		// The breadcrumb shows only with more than one stacked entry.
		Integer drawableLeft = stack.size() > 1
			? currentFragment.getIconId(titleIconProvider) : null;
		if (drawableLeft != null) {
			breadcrumbView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
			breadcrumbView.setVisibility(View.VISIBLE);
		} else {
			breadcrumbView.setVisibility(View.GONE);
		}
		// With more than one entry, applyPendingState() must return a page here.
		drawableLeft = stack.size() <= 1
				? currentFragment.getIconId(titleIconProvider) : currentFragment.applyPendingState().getRecordIndex(titleIconProvider);
		titleView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, 0, 0, 0);
		progressBar.setVisibility(stack.size() > 0 && currentFragment.getCurrentPage().isReadOnly() ? View.VISIBLE : View.GONE);
	}
	
	/** 
	 * Sends user to the login page.
	 */
	public final void redirectToLogin() {
		Intent data = new Intent(this, UserLoginActivity.class);
		Intent dump = getIntent();
		// Extras are forwarded so notification data reaches the login screen.
		if (dump != null && dump.getExtras() != null) {
			data.putExtras(dump.getExtras());
		}
		// reset the logout notification
		SharedPreferences prefs = AppSettings.getPreferences(HeliosMobile.instance);
		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean("NOTIFICATION_LOGOUT", false);
		ed.apply();
		startActivity(data);
		// Finished so Back does not return to a screen without a session.
		finish();
	}
	
	/**
	 * Ends the session and goes to the login page, unless a folder still holds a record being
	 * edited: that folder is shown instead.
	 */
	public final void logout(boolean fromNotification) {
		if (HeliosMobile.logout(true, fromNotification)) {
			redirectToLogin();
		}
	}

	/**
	 * Switches to the selected folder, the dashboard or the settings.
	 */
	@Override
	public final void onItemChanged(int numFragment, int numPrevFragment, boolean fromPager) {
		FolderManager session = HeliosMobile.instance.session;
		if (session == null) {
			return;
		}
		// The slide animation is used only when switching to a different item.
		final boolean slideToOpen = numFragment != numPrevFragment;
		switch (numFragment) {
			case -2 :
				// show settings and clear title
				showFragmentDeferred(new SettingsFragment(), slideToOpen);
				headerLayout.setVisibility(View.VISIBLE);
				titleView.setText(2131755611);
				titleView.setCompoundDrawablesWithIntrinsicBounds(2131231212, 0, 0, 0);
				progressBar.setVisibility(View.GONE);
				break;
			case -1 :
				// One dashboard instance is kept per session and reused.
				if (session.recordView == null) {
					session.recordView = new DashboardFragment();
				}
				// show the Dashboard and update title bar
				showFragmentDeferred(session.recordView, slideToOpen);
				headerLayout.setVisibility(View.GONE);
				leftIcon.setVisibility(View.VISIBLE);
				rightIcon.setVisibility(View.VISIBLE);
				break;
			default :
				WorklistBaseFragment frg = session.getFolderFragment(numFragment);
				// A change coming from the pager resets the detail to position 0.
				showStackTop(frg, fromPager, slideToOpen);
				break;
		}
	}
	
	/**
	 * Opens the records related to the given field.
	 */
	@Override
	public final boolean onFieldChanged(RelationRecord tabField, int folderNumber, int recordNumber) {
		// A new unsaved record blocks navigation; true is still returned.
		if (!isFormValid()) {
			return true;
		}
		String pageTitle = tabField.getLabel();
		FormItemHolder metadata = new FormItemHolder(tabField.relationTab.getRelation().getColumnName(), tabField.relationTab.isFromEntry(), tabField.recordId);
		RecordBase page = null;
		try {
			page = RecordBase.newInstance(0, folderNumber, recordNumber, EditMode.NORMAL, metadata, null);
		} catch (Exception ex) {
			ViewFinder.showError(this, ex);
		}
		if (page != null) {
			WorklistBaseFragment frg = currentWorklist();
			frg.pushPage(page, 5, pageTitle);
			showStackTop(frg, false, false);
		}
		return true;
	}
	
	/**
	 * Collects the input of barcode scanner devices and posts the scanned code.
	 */
	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {
		ScanKeyBuffer barcodeBuffer = this.barcodeBuffer;
		if (barcodeBuffer != null) {
			// A null startTime means no scan is running.
			Long startTime = (Long) barcodeBuffer.startTime;
			StringBuilder buffer = (StringBuilder) barcodeBuffer.buffer;
			deviceCheck: {
				if (startTime != null) {
					// a running scan skips the device check
					if (startTime + 1000L >= System.currentTimeMillis()) {
						break deviceCheck;
					}
					barcodeBuffer.startTime = null;
					buffer.setLength(0);
				}
				HashSet ignoredDevices = (HashSet) barcodeBuffer.ignoredDevices;
				// Devices that are not scanners are remembered by id, so only their first key
				// needs a name lookup.
				if (ignoredDevices.contains(event.getDeviceId())) {
					return super.dispatchKeyEvent(event);
				}
				InputDevice device = event.getDevice();
				if (device == null || !BarcodeKeyRegistry.registerBarcodeKey(device.getName())) {
					ignoredDevices.add(event.getDeviceId());
					return super.dispatchKeyEvent(event);
				}
			}
			// The first accepted key starts the timer.
			if ((Long) barcodeBuffer.startTime == null) {
				barcodeBuffer.startTime = System.currentTimeMillis();
			}
			// Only key-up events add characters, but every scanner event is consumed, so none
			// reaches the views.
			if (event.getAction() == KeyEvent.ACTION_UP) {
				// Enter ends the scan. Enter alone posts an empty code.
				if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					String code = buffer.toString();
					barcodeBuffer.startTime = null;
					buffer.setLength(0);
					EventBus.getDefault().post(new ScanEvent(code));
					Bundle params = new Bundle();
					params.putString("barcode_device", "BT");
					FirebaseAnalytics.getInstance(HeliosMobile.instance).logEvent("barcode_scan", params);
				} else if (event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_LEFT && event.getKeyCode() != KeyEvent.KEYCODE_SHIFT_RIGHT) {
					buffer.append((char) event.getUnicodeChar());
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Returns false and shows a message if the current record is a new one.
	 */
	@Override
	public final boolean isFormValid() {
		WorklistBaseFragment worklist = currentWorklist();
		// No worklist or an empty back stack counts as valid.
		if (worklist == null || worklist.backStack.isEmpty()) {
			return true;
		}
		BaseRecordFragment pager = worklist.applyPendingState();
		RecordEntity rec = pager.getRecordSet();
		// Only a new record fails the check.
		if (rec != null && rec.isNew()) {
			ViewFinder.showAlert(this, 2131755122, 2131755121);
			return false;
		}
		return true;
	}

	/**
	 * Moves the current detail page to the given position.
	 * @param position new position
	 */
	@Override
	public final void onItemSelected(int position) {
		// Position 0 and below are ignored here; onBackPressed returns the pager to position 0.
		if (position <= 0) {
			return;
		}
		// update detail page
		WorklistBaseFragment frg = currentWorklist();
		if (frg != null && frg.applyPendingState() != null) {
			frg.applyPendingState().setCurrentPosition(position, false);
		}
	}

	/**
	 * Opens the selected records.
	 */
	@Override
	public final boolean onValueEntered(FileSelection value, int folderNumber, String method) {
		if (!isFormValid()) {
			return true;
		}
		long[] recordIds = (long[]) value.values;
		// A single id opens its detail directly, so value.position must be 0 then. Any other count
		// goes through the pager.
		if (recordIds.length == 1) {
			// single - start the detail
			RecordId rec = new RecordId(true, recordIds[value.position]);
			int folderId = rec.getFolderId();
			RecordBase page = null;
			try {
				page = RecordBase.newInstance(rec.value, folderId, TemplateChooserDialog.resolveTemplateSafe(folderId), EditMode.NORMAL, null, null);				
			} catch (Exception ex) {
				ViewFinder.showError(this, ex);
			}
			if (page != null) {
				WorklistBaseFragment frg = currentWorklist();
				frg.pushPage(page, folderNumber, method);
				showStackTop(frg, false, false);
			}
		} else {
			openRecords(null, recordIds, value.position, folderNumber, method);
		}
		return true;
	}
	
	/**
	 * Closes the current detail page and shows the page below it, or the worklist.
	 */
	@Override
	public final void onCancelRequested() {
		WorklistBaseFragment worklist = currentWorklist();
		if (worklist != null && !worklist.backStack.isEmpty()) {
			worklist.popBackStack();
			showStackTop(worklist, false, false);
		}
	}

	/**
	 * The pin button follows the state of the side menu.
	 */
	@Override
	public final void onOpened() {
		updatePinButton();
	}

	@Override
	public final void onClosed() {
		updatePinButton();
	}

	@Override
	public final void onSaveRequested() {
		// Refreshes the title after a save.
		updateTitleBar(currentWorklist());
	}
	
	/**
	 * Resets the detail page, opens the side menu or moves the task to back.
	 */
	@Override
	public final void onBackPressed() {
		// handle pager and back stack 
		WorklistBaseFragment frg = currentWorklist();
		// An open detail page takes Back by returning to position 0; the back stack is not popped
		// here.
		if (frg != null && frg.applyPendingState() != null) {
			// reset position to the pager
			frg.applyPendingState().setCurrentPosition(0, false);
			return;
		}
		// When the menu is not showing, it is opened. Otherwise the task
		// goes to the background and the activity stays alive.
		if (!((SlidingMenu) slidingHelper.slidingMenu).isMenuShowing()) {
			((SlidingMenu) slidingHelper.slidingMenu).showMenu(true);
		} else {
			// keep the activity instead of closing it
			moveTaskToBack(true);
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HeliosMobile app = HeliosMobile.instance;
		// if we are not logged then attempt to restore the session
		if (app.session == null) {
			// A session is restored only from saved state and only when no logout notification is
			// pending; every other case goes to login.
			if (savedInstanceState == null
					|| AppSettings.getPreferences(app).getBoolean("NOTIFICATION_LOGOUT", false)
						|| !HeliosMobile.restoreSession(savedInstanceState)) {
				// go to the start activity
				redirectToLogin();
				// Nothing below is initialized after a redirect.
				return;
			}
		}

		// determine the screen flavor
		isWideScreen = getResources().getBoolean(2131034114);
		// icons resolver
		titleIconProvider = new FolderIconResolver(this, 2);
		backIconProvider = new FolderIconResolver(this, 3);
		// set the content view for special layout (due to SlidingMenu)
		setContentView(2131492894);
		// setup the side menu and the title bar
		setBehindContentView(getLayoutInflater().inflate(2131493006, null));
		// set the custom ActionBar and attach to compatibility handler
		toolbarHelper = new ActionBarHelper(this);
		androidx.appcompat.app.AppCompatDelegate actionBar = getDelegate();
		actionBar.getSupportActionBar();
		actionBar.invalidateOptionsMenu();
		// title bar toolbar buttons
		menuButton = findViewById(2131296387);
		menuButton.setOnClickListener(clickListener);
		menuButton.setOnLongClickListener(longClickListener);
		pinButton = findViewById(2131296383);
		pinButton.setOnClickListener(clickListener);
		pinButton.setOnLongClickListener(longClickListener);

		leftIcon = findViewById(2131296517);
		leftIcon.setOnClickListener(clickListener);
		leftIcon.setOnLongClickListener(longClickListener);
		rightIcon = findViewById(2131296518);
		rightIcon.setOnClickListener(clickListener);
		rightIcon.setOnLongClickListener(longClickListener);
		// The order of iconViews is the order the padding loop checks them.
		iconViews = new View[] {
			leftIcon,
			rightIcon
		};
		toolbarLayout = findViewById(2131296296);
		headerLayout = findViewById(2131296559);
		breadcrumbView = findViewById(2131296729);
		titleView = findViewById(2131296730);
		progressBar = findViewById(2131296603);
		// register click listeners for buttons and title bar		
		titleView.setOnClickListener(titleClickListener);
		breadcrumbView.setOnClickListener(titleClickListener);
		// setup the layout transition listeners
		LayoutTransition transition = toolbarLayout.getLayoutTransition();
		// Null when the layout has no layout transition.
		if (transition != null) {
			transition.addTransitionListener(new TransitionListener(this));
		}
		// intercept the layout size changes
		LayoutListener layout = new LayoutListener(0, this);
		toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(layout);
		headerLayout.getViewTreeObserver().addOnGlobalLayoutListener(layout);
		// The toolbar is observed only when there is no split toolbar.
		if (toolbarHelper.splitToolbar == null) {
			((Toolbar) toolbarHelper.toolbar).getViewTreeObserver().addOnGlobalLayoutListener(layout);
		}
		// set up the sliding menu
		SlidingMenu drawer = ((SlidingMenu) slidingHelper.slidingMenu);
		drawer.setBehindWidthRes(2131165328);
		drawer.setShadowDrawable(2131231334);
		drawer.setShadowWidthRes(2131165326);
		drawer.setTouchmodeMarginThreshold(getResources().getDimensionPixelSize(2131165327));
		drawer.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		drawer.setOnClosedListener(this);
		drawer.setOnOpenedListener(this);
		drawer.setResizeDisabled(isWideScreen);
		drawer.addIgnoredView(menuButton);
		drawer.addIgnoredView(pinButton);
		drawer.addIgnoredView(leftIcon);
		drawer.addIgnoredView(rightIcon);
		// register as session listener and get the selected folder (-2 is Settings, -1 Dashboard)
		app.session.listeners.add(this);
		registerReceiver(attachmentReceiver, new android.content.IntentFilter(app.session.user.userScopedAction("OPEN_ATTACHMENT_BROADCAST")));
		int initFragment = app.session.selectedFolderId;
		if (savedInstanceState != null) {
			// put the restored detail fragment back to the top of the back stack
			Fragment fr = getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
			// After recreation the fragment manager holds a new detail instance. The first back
			// stack entry is replaced so it points at that restored instance.
			if (fr instanceof BaseRecordFragment) {
				WorklistBaseFragment frg = HeliosMobile.instance.session.getFolderFragment(initFragment);
				BaseRecordFragment pager = (BaseRecordFragment) fr;
				LinkedList<BackStackEntry> backStack = frg.backStack;
				if (!backStack.isEmpty()) {
					BackStackEntry entry = backStack.get(0);
					if (entry.getPage() != pager) {
						backStack.removeFirst();
						backStack.addFirst(new BackStackEntry(pager, entry));
						if (entry.page != null) {
							entry.page.onFormSetup();
						}
					}
				}
			}
		}
		// restores DASHBOARD or last displayed folder
		onItemChanged(initFragment, initFragment, false);
		Intent start = getIntent();
		// The action is cleared so a recreated activity does not handle the forwarded extras
		// again.
		if (start != null && "ACTION_FORWARD_INTENT".equals(start.getAction())) {
			handleIntentExtras(start);
			// clear the action so the intent is not handled again
			start.setAction(null);
			setIntent(start);
		}
		Fragment trg = getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT");
		applyActionBarOffset(trg instanceof RecordPagerFragment);
		
		// initialize payments processor
		Bundle paymentsData = savedInstanceState != null ? savedInstanceState.getBundle("CARD_PAYMENTS_PROCESSOR") : null;
		cardPaymentsProcessor = new CardPaymentsProcessor(this, paymentsData);
	}

	@Override
	public final void onDestroy() {
		FolderManager session = HeliosMobile.instance.session;
		if (session != null){
			session.listeners.remove(this);
			unregisterReceiver(attachmentReceiver);
		}
		// release card payments service connector
		CardPaymentsProcessor processor = cardPaymentsProcessor;
		if (processor != null) {
			// Marked destroyed and polling stopped before unbinding.
			processor.destroyed = true;
			processor.stopPolling();
			CardServiceConnection connection = processor.serviceConnection;
			if (connection != null) {
				// A failed unbind is logged and reported, but the references are cleared
				// regardless.
				try {
					processor.parentActivity.unbindService(connection);
				} catch (Exception ex) {
					FirebaseCrashlytics.getInstance().recordException(ex);
					Log.e("CARD_PAYMENTS", "Unbind failed", ex);
				}
			}
			processor.serviceConnection = null;
			processor.service = null;
		}
		cardPaymentsProcessor = null;
		// super runs last, after the listener and processor are released.
		super.onDestroy();
	}
	
	/**
	 * Processes notification clicks.
	 */
	public final void handleIntentExtras(Intent intent) {		
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// A missing key reads as 0, which means no navigation.
		int folderId = extras.getInt("NAVIGATE_KEY");
		if (folderId != 0 && HeliosMobile.instance.session != null) {
			HeliosMobile.instance.session.setSelectedFolder(folderId, false);
		}
		final String errorMsg = extras.getString("ERROR_KEY");
		if (!TextUtils.isEmpty(errorMsg)) {
			// Posted so the error is shown after the current UI work.
			leftIcon.post(new DispatchTask(this, 12, errorMsg));
		}
		
		// logout requested from a notification
		logoutPending = extras.getBoolean("NOTIFICATION_LOGOUT_KEY");	
	}
	
	/**
	 * Handles the scan button of barcode devices and the menu key.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down is checked, not auto-repeats.
		if (event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// load the scanner configuration on first use (built once)
			DeviceConfig deviceConfig = (DeviceConfig) BarcodeKeyRegistry.scanSettings.getValue();
			Set scanCodes;
			boolean isSideScanButton;
			if (deviceConfig != null && (scanCodes = deviceConfig.scanButtonCodes) != null) {
				// Matched on the hardware scan code, not the key code. A null configuration or
				// code set means no scan button.
				isSideScanButton = scanCodes.contains(event.getScanCode());
			} else {
				isSideScanButton = false;
			}
			if (isSideScanButton) {
				EventBus.getDefault().post(new ScanEvent());
				return true;
			}
		}
		
		// toggle the side menu on menu key press
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			SlidingMenu drawer = (SlidingMenu) slidingHelper.slidingMenu;
			if (drawer.isMenuShowing()) {
				drawer.showContent(true);
			} else {
				drawer.showMenu(true);
			}
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles new intents unless the session is locked.
	 */
	@Override
	public final void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		FolderManager session = HeliosMobile.instance.session;
		// While the session is locked, the intent is only stored as the current intent.
		if (session != null && session.locked) {
			// keep the intent for later processing
			setIntent(intent);
			return;
		}
		handleIntentExtras(intent);
	}
	
	/**
	 * Logout requested by a notification.
	 */
	public boolean logoutPending;

	@Override
	public final void onPause() {
		super.onPause();
		cardPaymentsProcessor.stopPolling();
	}

	@Override
	public final void onResume() {
		// The session is read before super.onResume().
		FolderManager session = HeliosMobile.instance.session;
        super.onResume();
        if (session == null) {
        	redirectToLogin();
		} else if (logoutPending) {
			// The logout runs deferred and the flag is cleared, so it runs once.
			runOnUiThread(new DelayedAction(this, 1));
			logoutPending = false;
		} else {
			// must be called after onResume() 
			if (session.locked) {
				showFragmentDeferred(new LockFragment(), false);
				leftIcon.post(new DelayedAction(this, true));
			}
			// Payments advance only when no logout is pending and the session is not locked.
			cardPaymentsProcessor.advance();
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets onCreate restore the session after process recreation.
		HeliosMobile.saveSession(outState);
		Transaction transaction = cardPaymentsProcessor.getTransaction();
		outState.putBundle("CARD_PAYMENTS_PROCESSOR", BundleKt.bundleOf(
			new Pair("transaction", transaction)
		));
	}
	
	@Override
	public final boolean onDialogShown(Fragment fr) {
		WorklistBaseFragment worklist = currentWorklist();
		if (worklist != null) {
			BaseRecordFragment pager = worklist.applyPendingState();
			// Returns true when the top page does not hold the shown fragment; that page is popped
			// and the stack top is shown again.
			if (pager != null && pager.isFragmentMissing(fr)) {
				worklist.popBackStack();
				showStackTop(worklist, false, false);
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean onRecordSelected(int folderNumber, int newRecordId, RecordAction action, int fromWhere, String subtitle) {
		if (!isFormValid()) {
			return true;
		}
		RecordBase formPage = null;
		try {
			formPage = RecordBase.newInstance(0, folderNumber, newRecordId, EditMode.NORMAL, null, action);
		} catch (Exception ex) {
			ViewFinder.showError(this, ex);
		}
		if (formPage != null) {
			WorklistBaseFragment frg = currentWorklist();
			frg.pushPage(formPage, fromWhere, subtitle);
			showStackTop(frg, false, false);
		}
		return true;
	}

	@Override
	public final void onRefreshRequested() {
		// Only the activity registered as logoutNotifier locks the session.
		if (equals(HeliosMobile.logoutNotifier)) {
			HeliosMobile.instance.session.locked = true;
			showFragmentDeferred(new LockFragment(), false);
			leftIcon.post(new DelayedAction(this, false));			
		}
	}

	/**
	 * Override callback that holds the open sidebar flag.
	 */
	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
		 // On a fresh start, a bundle with the open flag set makes the side menu start open.
		 if (savedInstanceState == null) {
			 savedInstanceState = new Bundle();
			 savedInstanceState.putBoolean("SlidingActivityHelper.open", true);
	     } else {
	    	 // The pin button is updated here only on a restore.
	    	 updatePinButton();
	     }
		 super.onPostCreate(savedInstanceState);
	}

	@Override
	public final boolean onPreparePanel(int featureId, View v, Menu menu) {
		super.onPreparePanel(featureId, v, menu);
		// The helper is null when onCreate returned before creating it.
		if (toolbarHelper != null) {
			toolbarHelper.prepareMenu(menu);
		}
		return true;
	}
}
