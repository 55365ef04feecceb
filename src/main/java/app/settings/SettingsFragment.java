/*
 * Builds and drives a settings screen whose widgets read and write two stores: the current user
 * entity and the shared app preferences kept through AppSettings. onCreateView inflates the layout
 * and binds the widgets. onResume fills them through refreshSettingsViews and registers three
 * broadcast receivers, and onPause unregisters them. User edits arrive in onCheckedChanged and
 * onItemSelected. Each edit either writes a preference key, sets the AppSettings field and
 * notifies AppSettings, or calls a setter on the user entity and then persists the user through
 * the session. Permission and dialog answers come back through onRequestPermissionsResult and
 * onResult, dispatched by request code.
 */
package app.settings;

import androidx.appcompat.app.AppCompatActivity;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDoneException;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import app.dialog.FragmentLauncher;
import app.dialog.IntPair;
import app.dialog.MessageDialog;
import app.dialog.ResultCallback;
import app.folder2.SubjectDao;
import app.printer.BluetoothDeviceInfo;
import app.printer.PrinterConstants;
import app.stock.LongClickArrayAdapter;
import app.ui2.ViewTouchListener;
import app.settings.AppSettings;
import events.EventBroadcaster;
import hirondelle.date4j.DateTime;
import androidx.core.content.ContextCompat;
import app.maps.ViewFinder;
import app.editor.EditorHolder;
import app.toolbar.ToolbarMode;
import background.BackgroundRunnable;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Acts as its own listener for checkbox toggles, spinner selections and dialog results, telling
 * the callbacks apart by comparing the source view or request code against its fields.
 */
public class SettingsFragment extends TrackedFragment
    implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, ResultCallback
{
  /**
   * Preference keys for the chosen printer; onItemSelected writes both but calls notifyChanged
   * only with the address key.
   */
  private static final String
      PRINTER_ADDRESS = "PRINTER_ADDRESS",
      PRINTER_NAME = "PRINTER_NAME";
  /**
   * Spinner position i of speedSpinner stands for SPEED_FACTORS[i]; refreshSettingsViews finds the
   * stored factor with Arrays.binarySearch, which needs this array kept in ascending order.
   */
  public static final float SPEED_FACTORS[] = new float[]{
              0.5f,// =50%
              0.75f,// =75%
              0.85f,// =85%
              0.95f,// =95%
              1f,  // =100%
              1.051f, // =105,1%
              1.15f,// =115%
              1.25f,// =125%
              1.5f,// =150%
              2f   // =200%
          };
  public static final String []SPEED_LABELS;
  /**
   * Labels are the factors times 100, truncated by the int cast: 0.75f gives "75 %", and 1.051f
   * gives 105.1, shown as "105 %".
   */
  static
  {
    SPEED_LABELS = new String[SPEED_FACTORS.length];
    for(int i = 0;i < SPEED_LABELS.length;i++)
      SPEED_LABELS[i] = ((int)(SPEED_FACTORS[i] * 100))+" %";
  }

  /**
   * Sync interval values from a resource int array, index-aligned with the classSpinner labels;
   * the binarySearch in refreshSettingsViews requires them in ascending order.
   */
  public int classIds[];
  /**
   * Codes index-aligned with the languageSpinner labels; onItemSelected stores an empty code as
   * null.
   */
  public List languageCodes;
  public CheckBox remoteAccessCheckBox, autoSyncCheckBox, rememberFiltersCheckBox,
      recordSwipeEntityCheckBox, recordSwipeCheckBox, bluetoothCheckBox, savePhotosCheckBox,
      printAccentsCheckBox;
  public Spinner speedSpinner, toolbarModeSpinner, languageSpinner, classSpinner, printerSpinner;
  public CheckBox printAccentsEntityCheckBox, selectAllOnFocusCheckBox,
      navigateWithoutTabIndexCheckBox, displayFocusCheckBox;
  public TextView lastSyncView, subjectCountView;
  public Button syncButton, printerPairButton, printerUnpairButton, entityButton, printerTestButton;
  public EditText entityTextEdit, entityNumberEdit, entityExtraEdit, cacheSizeEdit;
  public ProgressBar syncProgressBar;
  public LinearLayout layoutWithSubjects, layoutWithEntity;
  public TableRow classRow;

  /**
   * Set in onResume after all three registrations and cleared in onPause, so unregisterReceiver is
   * only called for receivers that were registered.
   */
  public boolean receiversRegistered = false;

  /**
   * Three receivers differing only in the int argument; onResume registers them for the
   * user-scoped sync state action, the user-scoped sync message action and Bluetooth adapter state
   * changes, in that order.
   */
  public final SyncStatusReceiver
      syncStateReceiver = new SyncStatusReceiver(this, 0),
      syncMessageReceiver = new SyncStatusReceiver(this, 1),
      bluetoothStateReceiver = new SyncStatusReceiver(this, 2);

  /**
   * Passing true skips the rationale check and requests the permission at once; onResult case 3
   * does that after a positive answer, so the rationale dialog is not shown a second time. The
   * request code 1 used here is the one onRequestPermissionsResult handles.
   */
  public final void ensureStoragePermission(boolean broadcasted)
  {
    if(!broadcasted && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
    {
      ViewFinder.showDialog(this,getId(),3,true,false,2131755457);
      return;
    }
    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
  }

  // updates savePhotos, saves changes
  public final void setSavePhotos(boolean savePhotos,boolean refreshView)
  {
    // Nothing is written and no toast shown when the value is unchanged; a change updates the
    // in-memory field, the "SAVE_PHOTOS" preference and the AppSettings listeners, in that order.
    boolean saved = (AppSettings.isSavePhotos() != savePhotos);
    if(saved)
    {
      AppSettings.savePhotos = savePhotos;
      SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
      editor.putBoolean("SAVE_PHOTOS",savePhotos);
      editor.apply();
      AppSettings.notifyChanged("SAVE_PHOTOS");
    }
    if(saved)
      showSavedToast();
    // Callers pass true when the checkbox must be forced back to the stored value, as on a denied
    // permission; when the checkbox already shows the new value they pass false.
    if(refreshView)
      refreshSettingsViews();
  }

  public final void showSavedToast()
  {
    Toast.makeText(getActivity(), 2131755586, Toast.LENGTH_SHORT).show();
  }

  // nastaveni obsahu okna
  public final void refreshSettingsViews()
  {
    UserEntity entity = HeliosMobile.getCurrentUser();
    if (entity == null) return;
 
    // The listener is detached while setChecked runs, so filling the screen does not reach
    // onCheckedChanged and does not write settings or show the saved toast; the same pattern
    // repeats for each checkbox below.
    remoteAccessCheckBox.setOnCheckedChangeListener(null);
    remoteAccessCheckBox.setChecked(entity.shouldShowWfNotifications());
    remoteAccessCheckBox.setOnCheckedChangeListener(this);

    savePhotosCheckBox.setOnCheckedChangeListener(null);
    savePhotosCheckBox.setChecked(AppSettings.isSavePhotos());
    savePhotosCheckBox.setOnCheckedChangeListener(this);

    autoSyncCheckBox.setOnCheckedChangeListener(null);
    autoSyncCheckBox.setChecked(entity.isInstantSync());
    autoSyncCheckBox.setOnCheckedChangeListener(this);

    rememberFiltersCheckBox.setOnCheckedChangeListener(null);
    rememberFiltersCheckBox.setChecked(AppSettings.isRememberFilters());
    rememberFiltersCheckBox.setOnCheckedChangeListener(this);

    selectAllOnFocusCheckBox.setOnCheckedChangeListener(null);
    selectAllOnFocusCheckBox.setChecked(AppSettings.isSelectAllOnFocus());
    selectAllOnFocusCheckBox.setOnCheckedChangeListener(this);

    navigateWithoutTabIndexCheckBox.setOnCheckedChangeListener(null);
    navigateWithoutTabIndexCheckBox.setChecked(AppSettings.isNavigateFocusWithoutTabIndex());
    navigateWithoutTabIndexCheckBox.setOnCheckedChangeListener(this);

    displayFocusCheckBox.setOnCheckedChangeListener(null);
    displayFocusCheckBox.setChecked(AppSettings.isDisplayFocus());
    displayFocusCheckBox.setOnCheckedChangeListener(this);

    recordSwipeEntityCheckBox.setOnCheckedChangeListener(null);
    recordSwipeEntityCheckBox.setChecked(entity.isAutoLock());
    recordSwipeEntityCheckBox.setOnCheckedChangeListener(this);

    recordSwipeCheckBox.setOnCheckedChangeListener(null);
    recordSwipeCheckBox.setChecked(AppSettings.isRecordSwipeEnabled());
    recordSwipeCheckBox.setOnCheckedChangeListener(this);

    bluetoothCheckBox.setOnCheckedChangeListener(null);
    bluetoothCheckBox.setChecked(AppSettings.isAlarmEnabled());
    bluetoothCheckBox.setOnCheckedChangeListener(this);

    // nastaveni spinneru classSpinner
    classSpinner.setOnItemSelectedListener(null);
    // Maps the stored sync interval to its spinner position by exact match in classIds; for
    // example, with classIds {0, 15, 30} a stored 15 gives position 1.
    int classIndex = Arrays.binarySearch(classIds, entity.getSyncInterval());
    classSpinner.setSelection(classIndex,false);
    // The spinner listener stays detached during setSelection; the posted task runs later on the
    // UI thread, after this method returns.
    classSpinner.post(new PrinterTask(this,3));

    // nastaveni spinneru speedSpinner
    speedSpinner.setOnItemSelectedListener(null);
    // The stored factor must equal an array entry exactly; a stored 1f finds index 4, which is
    // labelled "100 %".
    int speedIndex = Arrays.binarySearch(SPEED_FACTORS, AppSettings.getSpeedFactor());
    speedSpinner.setSelection(speedIndex,false);
    speedSpinner.post(new PrinterTask(this,4));

    // nastaveni spinneru toolbarModeSpinner
    toolbarModeSpinner.setOnItemSelectedListener(null);
    // Positions match ToolbarMode ordinals because onCreateView builds this adapter from
    // ToolbarMode.values().
    toolbarModeSpinner.setSelection(AppSettings.getToolbarMode().ordinal(),false);
    toolbarModeSpinner.post(new PrinterTask(this,5));

    // nastaveni spinneru languageSpinner
    languageSpinner.setOnItemSelectedListener(null);
    String language = AppSettings.getPreferences(HeliosMobile.instance).getString("APP_LANGUAGE",null);
    // indexOf gives -1 for a null or unknown stored code, and Math.max turns that into position 0;
    // for example, no APP_LANGUAGE preference gives -1 and then 0.
    int languageIndex = Math.max(0,languageCodes.indexOf(language));
    languageSpinner.setSelection(languageIndex,false);
    languageSpinner.post(new PrinterTask(this,6));

    // displaying class
    classRow.setVisibility(classSpinner.getSelectedItemPosition() > 0 ? View.VISIBLE : View.GONE);

    // displaying sync button
    boolean syncActive = entity.getBroadcaster().isRunning();
    // While a sync runs, the button is disabled and replaced by the progress bar; INVISIBLE rather
    // than GONE keeps the row's layout space.
    syncButton.setEnabled(!syncActive);
    syncButton.setVisibility(syncActive ? View.INVISIBLE : View.VISIBLE);
    syncProgressBar.setVisibility(syncActive ? View.VISIBLE : View.INVISIBLE);

    // displaying last sync date
    DateTime date = entity.getLastSync();
    String dateText;
    // A user that has never synced shows "-"; otherwise the date4j pattern gives day.month.year
    // with time, for example 5.3.2024 14:07:09.
    if(date == null)
      dateText = "-";
    else
      dateText = date.format("D.M.YYYY hh:mm:ss");
    lastSyncView.setText(dateText);
    lastSyncView.setOnLongClickListener(new ItemLongClickListener(this,entity,0));
 
    // displaying number of subjects
    SubjectDao dao = HeliosMobile.instance.session.getActiveFolderCache();
    // The compiled COUNT statement is cached on the DAO on first use so later refreshes reuse it;
    // it counts subjects not marked deleted and with a positive class id.
    if(dao.subjectCountStatement == null)
      dao.subjectCountStatement = dao.database.compileStatement("SELECT COUNT(*) FROM subject WHERE deleted<>1 AND class_id>0 ");
    SQLiteStatement statement = dao.subjectCountStatement;
    long count = 0L;
    try{
      count = statement.simpleQueryForLong();
    }catch(SQLiteDoneException e){
      // no result row, the count stays 0
    }
    // Formats with the default locale's grouping, for example 12345 becomes "12,345" in an English
    // locale.
    String countText = NumberFormat.getIntegerInstance().format(count);
    subjectCountView.setText(countText);

    // displaying printer buttons
    if(entity.isPreSyncAdmin()){
      layoutWithSubjects.setVisibility(View.VISIBLE);
      // Pairing needs no running sync and at least one finished sync (a non-null last sync date);
      // unpairing needs no running sync and config.requiresDownload.
      printerPairButton.setEnabled(!syncActive && date != null);
      printerUnpairButton.setEnabled(!syncActive && entity.config.requiresDownload);
    }else
      layoutWithSubjects.setVisibility(View.GONE);

    // displaying entity certificate data
    if(entity.hasEetDic()){
      // The entity section is shown only when the user has an EET DIC; a null branch id clears the
      // number field rather than showing "null".
      layoutWithEntity.setVisibility(View.VISIBLE);
      entityButton.setText(entity.getEetCertAlias());
      entityTextEdit.setText(entity.getEetDic());
      Integer number = entity.getEetBranchId();
      entityNumberEdit.setText((number != null) ? number.toString() : null);
      entityExtraEdit.setText(entity.getEetDeviceId());
      printAccentsEntityCheckBox.setOnCheckedChangeListener(null);
      printAccentsEntityCheckBox.setChecked(entity.isEetTestMode());
      printAccentsEntityCheckBox.setOnCheckedChangeListener(this);
    }else
      layoutWithEntity.setVisibility(View.GONE);

    // displaying printer spinner
    loadPrinters();

    // nastaveni edit cacheSizeEdit
    cacheSizeEdit.setText(String.valueOf(AppSettings.getLineWidth()));

    // nastaveni checkboxu printAccentsCheckBox
    printAccentsCheckBox.setOnCheckedChangeListener(null);
    printAccentsCheckBox.setChecked(AppSettings.isPrintAccents());
    printAccentsCheckBox.setOnCheckedChangeListener(this);
  }

  /**
   * Builds the printerSpinner list from bonded Bluetooth devices. With the adapter missing or off,
   * or with Bluetooth permissions missing on API 31 and above, btList stays null and the spinner
   * shows a single fixed entry instead.
   */
  public final void loadPrinters()
  {
    Context context = requireContext();
    // load dostupnych printeru
    ArrayList<BluetoothDeviceInfo> btList = null;
    BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
    if((btAdapter != null) && btAdapter.isEnabled()){
      btList = new ArrayList<>();
      // The no-argument entry is added before any device, so the list is never empty once the
      // adapter is on.
      btList.add(new BluetoothDeviceInfo());
      // From API 31, reading bonded devices needs both BLUETOOTH_CONNECT and BLUETOOTH_SCAN
      // granted; below API 31 no runtime check is made.
      if(Build.VERSION.SDK_INT < 31 || ((ContextCompat.checkSelfPermission(context,Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
              && (ContextCompat.checkSelfPermission(context,Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED))){
        Set<BluetoothDevice> devices = btAdapter.getBondedDevices();
        for (BluetoothDevice device : devices)
        {
          // A device qualifies when its name is exactly "InnerPrinter" or when one of its cached
          // UUIDs equals PrinterConstants.PRINTER_UUID; devices with no cached UUIDs qualify only
          // by name.
          boolean valid = "InnerPrinter".equals(device.getName());
          if(!valid){
            ParcelUuid[] uuids = device.getUuids();
            if (uuids != null)
              for (ParcelUuid uuid : uuids)
                if (PrinterConstants.PRINTER_UUID.equals(uuid.getUuid()))
                {
                  valid = true;
                  break;
                }
          }
          if(!valid)
            continue;
          btList.add(new BluetoothDeviceInfo(device));
        }
        // Sorted by BluetoothDeviceInfo's natural order, so the placeholder entry takes part in
        // the sort like any device.
        Collections.sort(btList);
      }else
        btList = null;
    }

    // set device spinner
    printerSpinner.setOnItemSelectedListener(null);
    printerSpinner.setOnTouchListener(null);

    if (btList != null)
    {
      // show list of devices
      LongClickArrayAdapter listAdapter =
          new LongClickArrayAdapter(getActivity(),btList,true,null,1);
      printerSpinner.setAdapter(listAdapter);
      printerSpinner.setEnabled(true);

      // get printer
      BluetoothDeviceInfo printer = AppSettings.getPrinter();
      // indexOf relies on BluetoothDeviceInfo.equals; the test button is enabled only when the
      // saved printer is in the list.
      int indexOf = btList.indexOf(printer);
      printerTestButton.setEnabled(indexOf > -1);
      printerSpinner.setSelection(indexOf, false);
      printerSpinner.post(new PrinterTask(this, 2));
    }else
    {
      // hide list of devices
      BluetoothDeviceInfo printer;
      // Permissions are granted here but the adapter is off or missing, so the saved printer is
      // shown in a disabled spinner.
      if((Build.VERSION.SDK_INT < 31) || ((ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)
              && (ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED))){
        printer = AppSettings.getPrinter();
        printerSpinner.setEnabled(false);
      }else{
        // With permissions missing, a labelled placeholder with address "???" is shown, and the
        // spinner stays enabled so a touch can be handled by the ViewTouchListener.
        printer = new BluetoothDeviceInfo(getString(2131755372),"???");
        printerSpinner.setEnabled(true);
        printerSpinner.setOnTouchListener(new ViewTouchListener(2,this));
      }
      LongClickArrayAdapter listAdapter = new LongClickArrayAdapter(getActivity(), Collections.singletonList(printer), true, null, 0);
      printerSpinner.setAdapter(listAdapter);
      printerTestButton.setEnabled(false);
    }
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    setTrackingName("Konfigurace");
  }

  /**
   * Registered in an instance initializer because registerForActivityResult must be called while
   * the fragment is being created, before it is started.
   */
  public final androidx.activity.result.ActivityResultLauncher permissionLauncher;

  {
    androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions contract = new androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions();
    permissionLauncher = registerForActivityResult(contract,new EditorHolder(21,this));
  }

  /**
   * Called from onResult case 4 on API 31 and above; both Bluetooth permissions are requested in
   * one dialog.
   */
  public final void requestBluetoothPermissions()
  {
    String[] permissions = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};
    permissionLauncher.launch(permissions);
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Without a session no view is created; onResume checks the session the same way before
    // touching any widget.
    if(HeliosMobile.instance.session == null)
      return null;
    View v = inflater.inflate(2131493013, container, false);
    // classIds and languageCodes must be loaded here, before onResume calls refreshSettingsViews,
    // which indexes into both.
    classIds = getResources().getIntArray(2130903045);
    languageCodes = Arrays.asList(getResources().getStringArray(2130903041));

    TextView centerView = (TextView)v.findViewById(R.id.textCenter);
    lastSyncView = (TextView)v.findViewById(R.id.lastSyncView);
    subjectCountView = (TextView)v.findViewById(R.id.subjectCountView);
    syncButton = (Button)v.findViewById(R.id.syncButton);
    syncProgressBar = (ProgressBar)v.findViewById(R.id.syncProgressBar);
    syncButton.setOnClickListener(new SettingsClickListener(this,2));

    // displaying session name
    UserEntity entity = HeliosMobile.getCurrentUser();
    InitializeEntity session = entity.getInitialization();
    // Header text is the session name, an en dash and the username, for example "Main – jsmith".
    String text = session.getName()+" \u2013 "+entity.getUsername();
    centerView.setText(text);

    speedSpinner = (Spinner)v.findViewById(R.id.speedSpinner);
    speedSpinner.setAdapter(new LongClickArrayAdapter((AppCompatActivity) getActivity(),SPEED_LABELS,true,null));
    toolbarModeSpinner = (Spinner)v.findViewById(R.id.toolbarModeSpinner);
    toolbarModeSpinner.setAdapter(new LongClickArrayAdapter((AppCompatActivity) getActivity(),ToolbarMode.values(),true,null));
    languageSpinner = (Spinner)v.findViewById(R.id.languageSpinner);
    languageSpinner.setAdapter(new LongClickArrayAdapter((AppCompatActivity) getActivity(),getResources().getStringArray(2130903040),true,null));

    classSpinner = (Spinner)v.findViewById(R.id.classSpinner);
    classSpinner.setAdapter(new LongClickArrayAdapter((AppCompatActivity) getActivity(),getResources().getStringArray(2130903044),true,null));
    // The sync interval, instant sync and auto lock controls are disabled when the session locks
    // the matching setting.
    classSpinner.setEnabled(!session.isLockSyncInterval());

    remoteAccessCheckBox = (CheckBox)v.findViewById(R.id.remoteAccessCheckbox);
    // Hidden from Android 8.0 (API 26) on.
    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
      remoteAccessCheckBox.setVisibility(View.GONE);
    savePhotosCheckBox = (CheckBox)v.findViewById(R.id.savePhotosCheckbox);
    autoSyncCheckBox = (CheckBox)v.findViewById(R.id.autoSyncCheckbox);
    autoSyncCheckBox.setEnabled(!session.isLockInstantSync());
    rememberFiltersCheckBox = (CheckBox)v.findViewById(R.id.rememberFiltersCheckbox);
    selectAllOnFocusCheckBox = (CheckBox)v.findViewById(R.id.selectAllOnFocusCheckbox);
    navigateWithoutTabIndexCheckBox = (CheckBox)v.findViewById(R.id.navigateWithoutTabIndexCheckbox);
    displayFocusCheckBox = (CheckBox)v.findViewById(R.id.displayFocusCheckbox);
    recordSwipeEntityCheckBox = (CheckBox)v.findViewById(R.id.recordSwipeEntityCheckbox);
    recordSwipeEntityCheckBox.setEnabled(!session.isLockAutoLock());
    recordSwipeCheckBox = (CheckBox)v.findViewById(R.id.recordSwipeCheckbox);
    bluetoothCheckBox = (CheckBox)v.findViewById(R.id.bluetoothCheckbox);
    classRow = (TableRow)v.findViewById(R.id.classRow);

    layoutWithSubjects = (LinearLayout)v.findViewById(R.id.layoutWithSubjects);
    printerPairButton = (Button)v.findViewById(R.id.printerPairButton);
    printerUnpairButton = (Button)v.findViewById(R.id.printerUnpairButton);
    printerPairButton.setOnClickListener(new SettingsClickListener(this,3));
    printerUnpairButton.setOnClickListener(new SettingsClickListener(this,0));

    layoutWithEntity = (LinearLayout)v.findViewById(R.id.layoutWithEntity);
    entityButton = (Button)v.findViewById(R.id.entityButton);
    entityButton.setOnClickListener(new CertificateClickListener(this,entity, 0));
    entityTextEdit = (EditText)v.findViewById(R.id.entityTextEdit);
    // These watchers get the user entity captured now, so they keep editing that entity object for
    // as long as this view exists.
    entityTextEdit.addTextChangedListener(new UserFieldValidator(entity, 0));
    entityNumberEdit = (EditText)v.findViewById(R.id.entityNumberEdit);
    entityNumberEdit.addTextChangedListener(new UserNumberWatcher(this,entityNumberEdit,entity));
    entityExtraEdit = (EditText)v.findViewById(R.id.extraEdit);
    entityExtraEdit.addTextChangedListener(new UserFieldValidator(entity, 1));
    printAccentsEntityCheckBox = (CheckBox)v.findViewById(R.id.printAccentsEntityCheckbox);
    ((Button)v.findViewById(R.id.passwordButton)).setOnClickListener(new CertificateClickListener(this,entity, 1));

    printerSpinner = (Spinner)v.findViewById(R.id.printerSpinner);
    cacheSizeEdit = (EditText)v.findViewById(R.id.cacheSizeEdit);
    cacheSizeEdit.addTextChangedListener(new PrinterWidthWatcher(this,cacheSizeEdit));
    printAccentsCheckBox = (CheckBox)v.findViewById(R.id.printAccentsCheckbox);
    printerTestButton = (Button)v.findViewById(R.id.printerTestButton);
    printerTestButton.setOnClickListener(new SettingsClickListener(this,1));

    return v;
  }

  @Override
  public final void onPause()
  {
    super.onPause();
    // Skipped when onResume returned early without a session, because nothing was registered then.
    if(receiversRegistered){
      getActivity().unregisterReceiver(syncStateReceiver);
      getActivity().unregisterReceiver(syncMessageReceiver);
      getActivity().unregisterReceiver(bluetoothStateReceiver);
      receiversRegistered = false;
    }
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
  {
    // Only the storage request started by ensureStoragePermission uses code 1.
    if(requestCode == 1)
    {
      // A denial with no rationale to show is treated as final: the option is turned off, the
      // checkbox is reset through refreshSettingsViews and a dialog is shown. An empty result
      // array skips this branch.
      if((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_DENIED)
          && !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))
      {
        setSavePhotos(false,true);
        ViewFinder.showDialog(this,getId(),0,true,true,2131755461);
        return;
      }
      // Still not granted, so the request starts again, possibly with the rationale dialog first;
      // once granted, the option is saved without a refresh because the checkbox is already
      // checked.
      if(ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        ensureStoragePermission(false);
      else{
        setSavePhotos(true, false);
      }
    }
  }

  @Override
  public final void onResume()
  {
    super.onResume();
    // Guards against a missing session, as onCreateView does.
    if(HeliosMobile.instance.session == null) return;

    // inicializace hodnot
    refreshSettingsViews();

    // registrace broadcast receiveru
    IntentFilter filter = new IntentFilter(HeliosMobile.getCurrentUser().userScopedAction("SYNC_STATE_BROADCAST"));
    // Registered after refreshSettingsViews so the first broadcasts find the widgets already
    // filled; the sync actions are scoped to the current user.
    getActivity().registerReceiver(syncStateReceiver,filter);
    filter = new IntentFilter(HeliosMobile.getCurrentUser().userScopedAction("SYNC_MSG_BROADCAST"));
    getActivity().registerReceiver(syncMessageReceiver,filter);
    filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
    getActivity().registerReceiver(bluetoothStateReceiver,filter);
    receiversRegistered = true;
  }

  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // The entity branches fall through to saveUser at the end only when their setter reports a
    // change; every AppSettings branch returns after writing its own preference.
    boolean dataChanged = false;
    if(buttonView == remoteAccessCheckBox){
      if(!HeliosMobile.getCurrentUser().setShowWfNotifications(isChecked))
        return;
    }else if(buttonView == savePhotosCheckBox){
      if(isChecked)
      {
        // Checking the box without storage permission saves nothing yet; the permission flow later
        // saves true or turns the option off.
        if(ContextCompat.checkSelfPermission(requireContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
          ensureStoragePermission(false);
          return;
        }
      }
      setSavePhotos(isChecked,false);
      return;
    }else if(buttonView == autoSyncCheckBox){
      if(!HeliosMobile.getCurrentUser().setInstantSync(isChecked))
        return;
    }else if(buttonView == rememberFiltersCheckBox){
      dataChanged = (AppSettings.isRememberFilters() != isChecked);
      if(dataChanged){
        AppSettings.rememberFilters = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("REMEMBER_FILTERS",isChecked);
        editor.apply();
        AppSettings.notifyChanged("REMEMBER_FILTERS");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    }else if(buttonView == selectAllOnFocusCheckBox){
      dataChanged = (AppSettings.isSelectAllOnFocus() != isChecked);
      if(dataChanged){
        AppSettings.selectAllOnFocus = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("SELECT_ALL_ON_FOCUS",isChecked);
        editor.apply();
        AppSettings.notifyChanged("SELECT_ALL_ON_FOCUS");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    }else if(buttonView == navigateWithoutTabIndexCheckBox){
      dataChanged = (AppSettings.isNavigateFocusWithoutTabIndex() != isChecked);
      if(dataChanged){
        AppSettings.navigateFocusWithoutTabIndex = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("NAVIGATE_FOCUS_WITHOUT_TAB_INDEX",isChecked);
        editor.apply();
        AppSettings.notifyChanged("NAVIGATE_FOCUS_WITHOUT_TAB_INDEX");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    }else if(buttonView == displayFocusCheckBox){
      dataChanged = (AppSettings.isDisplayFocus() != isChecked);
      if(dataChanged){
        AppSettings.displayFocus = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("DISPLAY_FOCUS",isChecked);
        editor.apply();
        AppSettings.notifyChanged("DISPLAY_FOCUS");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    }else if(buttonView == recordSwipeEntityCheckBox){
      if(!HeliosMobile.getCurrentUser().setAutoLock(isChecked))
        return;
    }else if(buttonView == recordSwipeCheckBox){
      dataChanged = (AppSettings.isRecordSwipeEnabled() != isChecked);
      if(dataChanged){
        AppSettings.recordSwipeEnabled = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("RECORD_SWIPE_ENABLED_2",isChecked);
        editor.apply();
        AppSettings.notifyChanged("RECORD_SWIPE_ENABLED_2");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    }else if(buttonView == bluetoothCheckBox){
      if(isChecked){
        Context ctx = requireContext();
        // Checking the box saves nothing here; the alarm setting is turned on only in onResult
        // case 5. The dialog's second text depends on whether exact alarms can already be
        // scheduled.
        FragmentLauncher launcher = new MessageDialog(
            ctx,
            this,
            0,
            0,
            false,
            false,
            ctx.getString(2131755657),
            ctx.getString(AppSettings.canScheduleExactAlarms() ? 2131755242 : 2131755243));
        launcher.showFragment(0, 5);
      }else{
        boolean changed = AppSettings.setAlarmEnabled(false);
        if(changed) // provadi se jen jednou, pri zmene nastaveni
          showSavedToast();
      }
      // Runs for both checking and unchecking, so the sync schedule is recomputed even before the
      // dialog is answered.
      HeliosMobile.instance.session.syncService.getEventBroadcaster().onSyncIntervalChanged();
      return; // neni nutne prenacitat data
    }else if(buttonView == printAccentsEntityCheckBox){
      if(!HeliosMobile.getCurrentUser().setEetTestMode(isChecked))
        return;
    }else if(buttonView == printAccentsCheckBox){
      dataChanged = (AppSettings.isPrintAccents() != isChecked);
      if(dataChanged){
        AppSettings.printAccents = isChecked;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putBoolean("PRINT_ACCENTS",isChecked);
        editor.apply();
        AppSettings.notifyChanged("PRINT_ACCENTS");
      }
      if(dataChanged)
        showSavedToast();
      return; // neni nutne prenacitat data
    } else{
      return; // neni o co se starat
    }
    // Reached only by the entity branches whose setter reported a change; one save persists all
    // entity fields.
    HeliosMobile.instance.session.saveUser();
    return;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    boolean dataChanged = false;

    if(parent == classSpinner){
      // Spinner position indexes classIds directly; the user is saved only when the interval
      // actually changed.
      int classId = classIds[position];
      // zapise novou hodnotu filtru
      if(HeliosMobile.getCurrentUser().setSyncInterval(classId))
        HeliosMobile.instance.session.saveUser();
      classRow.setVisibility(classSpinner.getSelectedItemPosition() > 0 ? View.VISIBLE : View.GONE);
      return;
    }else if(parent == speedSpinner){
      // setSpeedFactor reports whether the value changed, and only a change shows the toast.
      if(AppSettings.setSpeedFactor(SPEED_FACTORS[position]))
        showSavedToast();
      return;
    }else if(parent == toolbarModeSpinner){
      // The position is taken as a ToolbarMode ordinal; a change falls through to the toast and
      // the activity recreate below.
      ToolbarMode toolbarMode = ToolbarMode.values()[position];
      dataChanged = (AppSettings.getToolbarMode() != toolbarMode);
      if(dataChanged){
        AppSettings.toolbarMode = toolbarMode;
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putInt("TOOLBAR_MODE",toolbarMode.ordinal());
        editor.apply();
        AppSettings.notifyChanged("TOOLBAR_MODE");
      }
    }else if(parent == languageSpinner){
      String language = (String)languageCodes.get(position);
      // An empty code is stored as null, so TextUtils.equals treats an empty code and a missing
      // preference as the same, and no recreate happens between them.
      if(TextUtils.isEmpty(language))
        language = null;
      SharedPreferences preferences = AppSettings.getPreferences(HeliosMobile.instance);
      String previousLang = preferences.getString("APP_LANGUAGE",null);
      dataChanged = !TextUtils.equals(language,previousLang);
      if(dataChanged)
      {
        SharedPreferences.Editor editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putString("APP_LANGUAGE",language);
        editor.apply();
        AppSettings.notifyChanged("APP_LANGUAGE");

        // The new language is applied before recreate, so the recreated activity already uses it.
        HeliosMobile.instance.applyLanguage(language);
      }
      if(dataChanged){
        showSavedToast();
        getActivity().recreate();
      }
      return; // neni nutne prenacitat data
    }else if(parent == printerSpinner){
      BluetoothDeviceInfo printerInfo = (BluetoothDeviceInfo)parent.getItemAtPosition(position);
      BluetoothDeviceInfo previousInfo = AppSettings.getPrinter();
      // With no saved printer any selection counts as a change. When only the name differs from
      // the saved entry, the name is rewritten with no notification and no toast.
      dataChanged = ((previousInfo == null) || !previousInfo.equals(printerInfo));
      SharedPreferences.Editor editor;
      if(dataChanged){
        AppSettings.printer = printerInfo;
        editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putString(PRINTER_ADDRESS,printerInfo.address);
        editor.putString(PRINTER_NAME,printerInfo.name);
        editor.apply();
        AppSettings.notifyChanged(PRINTER_ADDRESS);
      }else if(!TextUtils.equals(previousInfo.name,printerInfo.name)){
        editor = AppSettings.getPreferences(HeliosMobile.instance).edit();
        editor.putString(PRINTER_NAME, printerInfo.name);
        editor.apply();
      }
      if(dataChanged)
        showSavedToast();
      // Enabled on any selection, including one that changed nothing.
      printerTestButton.setEnabled(true);
      return; // neni nutne prenacitat data
    }else{
      return; // neni o co se starat
    }

    // Only the toolbar mode branch reaches this point; changing it recreates the activity so the
    // new mode takes effect.
    if(!dataChanged)
      return;
    showSavedToast();

    // zavola pro nastaveni zmen
    getActivity().recreate();
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
    // Clearing the class selection stores interval 0; clearing the speed selection stores 1f, the
    // "100 %" factor.
    if(parent == classSpinner)
    {
      // zapise novou prazdnou hodnotu filtru
      UserEntity entity = HeliosMobile.getCurrentUser();
      if(entity.setSyncInterval(0))
        HeliosMobile.instance.session.saveUser();
      classRow.setVisibility(classSpinner.getSelectedItemPosition() > 0 ? View.VISIBLE : View.GONE);
    }else if(parent == speedSpinner){
      if(AppSettings.setSpeedFactor(1f))
        showSavedToast();
    }
  }

  @Override
  public final void onResult(int responseCode, int requestCode, Object result)
  {
    IntPair intPair;
    switch(requestCode){
      case 1:
        intPair = (IntPair)result;
        // first == 2 is the answer that goes ahead. The running check and CANCEL_SYNC_SCHEDULE are
        // done under the broadcaster lock, so no other holder of that lock can change the running
        // state between the check and the send.
        if(intPair.first == 2){
          EventBroadcaster eventBroadcaster = HeliosMobile.instance.session.syncService.getEventBroadcaster();
          boolean syncRunning;
          // the schedule may be cancelled only while no sync is running
          synchronized(eventBroadcaster.lock){
            syncRunning = eventBroadcaster.isRunning();
            if(!syncRunning)
              eventBroadcaster.sendAction("CANCEL_SYNC_SCHEDULE");
          }
          // A running sync blocks the action with an alert, and the background job is not started.
          if(syncRunning){
            ViewFinder.showAlert(getContext(), 2131755198, 2131755476);
            return;
          }
          // The job runs on a new thread, not on the UI thread.
          new Thread(new BackgroundRunnable(2)).start();
        }
        break;
      case 2:
        intPair = (IntPair)result;
        if(intPair.first == 2)
          new Thread(new BackgroundRunnable(3)).start();
        break;
      case 3:
        intPair = (IntPair)result;
        // first == 1 requests the permission without the rationale again; any other answer turns
        // the option off and resets the checkbox.
        if(intPair.first == 1)
          ensureStoragePermission(true);
        else
          setSavePhotos(false,true);
        break;
      case 4:
        intPair = (IntPair)result;
        // first == 1 on API 31 and above asks for the Bluetooth permissions; any other answer or
        // older Android just reloads the printer list.
        if((intPair.first == 1) && (Build.VERSION.SDK_INT >= 31))
          requestBluetoothPermissions();
        else
          loadPrinters();
        break;
      case 5:
        boolean saved;
        // With exact alarms allowed, the alarm setting is enabled and a toast shown on change.
        // Otherwise, on API 31 and above, the system screen for allowing exact alarms is opened
        // and nothing is saved. Below API 31 with exact alarms not allowed, nothing happens.
        if(AppSettings.canScheduleExactAlarms()){
          saved = AppSettings.setAlarmEnabled(true);
          if(saved)
            showSavedToast();
        }else if(Build.VERSION.SDK_INT >= 31){
          // projeveni dialogu
          Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
          startActivity(intent);
        }
        break;
    }
  }
}
