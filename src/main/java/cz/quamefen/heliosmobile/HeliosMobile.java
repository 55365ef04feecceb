/*
 * Application object that keeps a static handle to the running instance, builds shared resources
 * on first use, and manages the signed-in user's session. The shared resources are display
 * scaling, an image HTTP client, the database helper and a device identifier. login verifies
 * credentials online or offline, stores the user and wraps it in a FolderManager that setSession
 * installs. setSession first dismantles any previous session's receivers, statement caches,
 * fragments and bound services, and logout and restoreSession also go through it. saveSession and
 * restoreSession carry the session through a Bundle, and onCreate prepares locale handling,
 * notification channels and reporting before any of this runs.
 */
package cz.quamefen.heliosmobile;


import app.maps.ViewFinder;

import app.base.BaseApplication;

import app.bridge.MultiAdapter;

import androidx.core.content.ContextCompat;

import app.config.ConfigurationException;

import app.data.ActionBarHelper;
import app.errors.ErrorMessages;
import app.data.ListenerMap;

import app.datastore.DataRecord;

import app.device.BluetoothStateReceiver;
import app.device.DrmScheme;
import app.device.DrmSchemeList;
import app.device.InactivityTask;

import app.form.BaseRecordFragment;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import keymap.DeviceIdentity;

import app.invoice.IdListProvider;

import app.locale.LocaleActivityHook;
import app.locale.LocaleChangeListener;
import app.locale.LocaleConfigCallbacks;
import app.locale.LocaleLifecycleCallbacks;
import app.locale.LocaleManager;
import app.locale.LocaleStore;

import app.login.ConfigStore;
import app.login.FolderDataException;

import app.settings.AppSettings;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.folder2.FolderManager;
import app.folder2.RecordStore;

import app.settings.BackStackEntry;
import app.settings.WorklistBaseFragment;

import app.soap.MobileServiceClient;
import app.soap.MobileServiceErrorCode;

import app.soap2.DownloadException;

import app.sync.SyncBroadcastReceiver;

import app.activity.BaseActivity;

import app.update.ResourceCache;

import cz.quamefen.heliosmobile.db.DatabaseHelper;
import cz.quamefen.heliosmobile.db.dao.UserDao;
import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.KeyCharacterMap;

import com.google.common.io.BaseEncoding;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.UUID;

public class HeliosMobile extends BaseApplication {
   /**
    * Set by the constructor, so every static helper below depends on the Application object having
    * been created first.
    */
   public static HeliosMobile instance;
   /**
    * Null until getDensityScale first runs, after which the cached value is returned without
    * reading settings again.
    */
   public static Float densityScale;
   /**
    * Nothing in this class ever reads or writes this field.
    */
   public static Boolean hasSearchKey;
   public static Boolean hasMenuKey;
   /**
    * Only its change between null and non-null matters, because setLogoutNotifier broadcasts only
    * on that transition.
    */
   public static BaseActivity logoutNotifier;
   public static OkHttpClient imageLoader;
   public static String deviceId;
   public static DatabaseHelper databaseHelper;
   /**
    * Reset to zero whenever a session is installed or cleared through setSession.
    */
   public static int pendingSyncCount;
   /**
    * Null while nobody is logged in; getCurrentUser and getSyncManager return null in that state.
    */
   public FolderManager session;
   public MultiAdapter printerAdapter;
   public Timer inactivityTimer;
   /**
    * Timestamp in milliseconds of the last startInactivityTimer call, compared by
    * cancelInactivityTimer against a three minute window.
    */
   public long lastActiveTime;
   public InactivityTask inactivityTask;
   public final BluetoothStateReceiver bluetoothReceiver = new BluetoothStateReceiver();
   public static PowerManager.WakeLock wakeLock;
   /**
    * Holds one string key per requester, so a requester that acquires twice is counted once and
    * one release removes it.
    */
   public static final HashSet wakeLockHolders = new HashSet<>();
   /**
    * Monitor that guards wakeLock and wakeLockHolders together, so the holder count and the lock's
    * held state cannot diverge between threads.
    */
   public static final Object lock = new Object();

   public HeliosMobile() {
      // Android creates the Application once per process before other components, which is why
      // static accessors can rely on this assignment.
      instance = this;
   }

   public static float getDensityScale() {
      if (densityScale == null) {
         float prefScale = AppSettings.getDisplayScale();
         Float scale;
         // A stored display scale other than exactly 1.0 overrides the default; otherwise
         // DeviceIdentity.initialize runs and the scale is fixed at 1.0.
         if (prefScale != 1.0F) {
            scale = prefScale;
         } else {
            DeviceIdentity.initialize();
            scale = 1.0F;
         }
         densityScale = scale;
      }

      return densityScale;
   }

   public static int dpToPixels(float dp) {
      // Uses the physical horizontal dpi, not the logical density, so 10 dp on a screen reporting
      // 320 xdpi gives 320 / 160 * 10 = 20 pixels.
      return Math.round(instance.getResources().getDisplayMetrics().xdpi / 160.0F * dp);
   }

   public static int mmToPixels(float mm) {
      // Unit 5 is millimetres in TypedValue, so the physical size in pixels is then multiplied by
      // the configured display scale and rounded.
      return Math.round(TypedValue.applyDimension(5, mm, instance.getResources().getDisplayMetrics()) * getDensityScale());
   }

   public static boolean hasMenuKey() {
      if (hasMenuKey == null) {
         // Asked once and cached, so a changed keyboard configuration is not seen until the
         // process restarts.
         hasMenuKey = KeyCharacterMap.deviceHasKey(12);
      }

      return hasMenuKey;
   }

   public static OkHttpClient getImageLoader() {
      if (imageLoader == null) {
         OkHttpClient.Builder config = AppSettings.createClient(false).newBuilder();
         // Responses are cached on disk in a subfolder of the app cache directory with a limit of
         // 10 MiB, so repeated image requests can be served locally.
         config.cache(new Cache(new File(instance.getCacheDir(), "GPS_THUMB"), 10L * 1024 * 1024));
         imageLoader = config.build();
      }

      return imageLoader;
   }

   /**
    * Chooses the identifier source by platform level and phone-state permission, caches the result
    * in a static field, and logs which source was used as an analytics event.
    */
   public static String getAppDeviceId() {
      if (deviceId == null) {

         // newer systems, and older ones without the phone permission, use the DRM device id
         boolean useDrmId = false;
         // From level 29 the DRM id is always used; on level 28 only when the phone-state
         // permission is missing, and below 28 the branches after this block decide.
         if (Build.VERSION.SDK_INT >= 29) useDrmId = true;
         else if (Build.VERSION.SDK_INT >= 28)
            if (ContextCompat.checkSelfPermission(instance, "android.permission.READ_PHONE_STATE") != 0)
               useDrmId = true;

         if (useDrmId) {

            boolean success = false;

            // Each DRM scheme is tried in list order and the first that yields a device unique id
            // wins; a failure is logged and the next scheme is tried.
            for (DrmScheme scheme : (List<DrmScheme>) DrmSchemeList.schemes) {
               MediaDrm drm = null;
               try {
                     drm = new MediaDrm(scheme.uuid);
                     // The raw DRM id is not stored; only its SHA-256 digest in lowercase hex, 64
                     // characters, becomes deviceId.
                     byte[] drmId = drm.getPropertyByteArray("deviceUniqueId");
                     MessageDigest digest = MessageDigest.getInstance("SHA-256");
                     digest.update(drmId);

                     FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(instance);
                     Bundle bundle = new Bundle();
                     String string = "DRM_" + scheme.name;
                     bundle.putString("origin", string);
                     analytics.logEvent("device_id", bundle);

                     byte[] digestByteArray = digest.digest();
                     String hex = BaseEncoding.base16().lowerCase().encode(digestByteArray);
                     deviceId = hex;
                     success = true;
                     break;

               } catch (Exception ex) {
                  // Swallowing the exception here lets the loop move on to the next scheme instead
                  // of failing the whole lookup.
                  FirebaseCrashlytics.getInstance().log("Nepodařilo se získat Device ID pomocí DRM " + scheme.name + " - " + ErrorMessages.describe(ex));

               } finally {
                  // Both branches release the same way, so the DRM session is freed whether the
                  // lookup succeeded, broke out of the loop or threw.
                  if (Build.VERSION.SDK_INT >= 28) {
                     if (drm != null) {
                        drm.release();
                     }
                  } else if (drm != null) {
                     drm.release();
                  }
               }
            }

            // Reached only when no scheme produced an id, either because the list was empty or
            // because every attempt threw.
            if (!success) {

               boolean unsupported = false;

               try {
                  FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
                  reporter.log("Android ID fallback");

                  // The Android ID fallback is accepted only when it is non-null and non-empty,
                  // and the value is prefixed with AID_ so it cannot collide with a hex digest.
                  String androidId = Settings.Secure.getString(instance.getContentResolver(), "android_id");
                  if (androidId != null && androidId.length() > 0) {

                     // The exception is recorded but not thrown, so crash reporting shows how
                     // often devices fall back without interrupting the caller.
                     Exception ex = new UnsupportedOperationException("DRM ID not supported");
                     reporter.recordException(ex);

                     FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(instance);
                     Bundle bundle = new Bundle();
                     bundle.putString("origin", "ANDROID_ID");
                     analytics.logEvent("device_id", bundle);

                     deviceId = "AID_" + androidId;
                  } else {
                     unsupported = true;
                  }

               } catch (Exception ex) {
                  unsupported = true;
                  FirebaseCrashlytics.getInstance().recordException(ex);
               }

               // Thrown outside the try so it reaches the caller with the localized message,
               // leaving deviceId null so a later call tries again.
               if (unsupported) throw new RuntimeException(instance.getString(R.string.device_id_not_supported));
            }

         } else if (ContextCompat.checkSelfPermission(instance, "android.permission.READ_PHONE_STATE") == 0) { // old solution

            TelephonyManager tm = (TelephonyManager) instance.getSystemService(TELEPHONY_SERVICE);

            // Concatenating with an empty string turns a null result into the text null, so
            // hashCode below never meets a null reference.
            String currentDeviceID = "" + tm.getDeviceId();
            String sim = "" + tm.getSimSerialNumber();
            String androidID = "" + Settings.Secure.getString(instance.getContentResolver(), "android_id");
            // The Android ID hash fills the high 64 bits and the device id and SIM serial hashes
            // are packed into the low 64 bits of the UUID.
            UUID uniqueID = new UUID(androidID.hashCode(), ((long) currentDeviceID.hashCode() << 32) | sim.hashCode());

            Bundle bundle = new Bundle();
            bundle.putString("origin", "LEGACY");
            FirebaseAnalytics.getInstance(instance).logEvent("device_id", bundle);

            deviceId = uniqueID.toString();

         } else { // probably demo mode

            Bundle bundle = new Bundle();
            bundle.putString("origin", "DEMO");
            FirebaseAnalytics.getInstance(instance).logEvent("device_id", bundle);

            // Reached when the platform is below 29 and the phone-state permission is not granted,
            // so no hardware-based identifier is read.
            deviceId = "DEMO_MODE_ID";
         }
      }

      // the demo id is never cached
      if ("DEMO_MODE_ID".equals(deviceId)) {
         // Clearing the cache means a demo device re-runs the detection on every call, and picks
         // up a real id as soon as the permission is granted.
         deviceId = null;
         return "DEMO_MODE_ID";
      }
      return deviceId;
   }

   /**
    * The helper is obtained once through OrmLite's manager and kept for the process lifetime,
    * since nothing in this class releases it.
    */
   public static DatabaseHelper getDatabaseHelper() {
      if (databaseHelper == null) {
         databaseHelper = OpenHelperManager.getHelper(instance, DatabaseHelper.class);
      }
      return databaseHelper;
   }

   /**
    * Verifies the user against the server when possible and otherwise against stored credentials,
    * then creates or updates the local user row and folder data and installs a new session.
    * Failing checks propagate as the declared exceptions.
    */
   public static UserEntity login(InitializeEntity initEntity, String username, String password) throws ConfigurationException, FolderDataException, DownloadException, MobileServiceFaultException, SQLException {
      UserDao userDao = HeliosMobile.getDatabaseHelper().getUserDao();
      // A null result means this username has never logged in under this initialization, which
      // rules out every offline path below.
      UserEntity userEntity = userDao.queryByInitUser(initEntity.getInitId(), username);
      MobileServiceClient client = new MobileServiceClient(initEntity.getUrl());
      IdentifyData result = null;
      GetData getData = null;
      try {
         // The offline shortcut needs both a stored user and no network; a first-time user with no
         // network still goes to the server and fails there.
         if (userEntity != null && !client.isNetworkAvailable()) {
            // offline login against the stored credentials
            ViewFinder.checkOfflineLogin(userEntity, username, password);
         } else {
            try {
               // The stored checksum is sent and the server's new one is kept on the init entity,
               // which is saved to the database only after an online login.
               result = client.identifyDevice(initEntity.getName(), username, password, initEntity.getChecksum(), 0);
               initEntity.setChecksum(result.getChecksum());
               getData = client.getData(initEntity.getName(), username, password);
            } catch (MobileServiceFaultException ex) {
               // When the server rejects the login or licence and the stored hash still matches
               // this password, the hash is cleared and saved so the same password can no longer
               // pass an offline check.
               if (ex.getCodeEnum() == MobileServiceErrorCode.Login || ex.getCodeEnum() == MobileServiceErrorCode.Licence) {
                  if (userEntity != null && username != null && password != null && username.equals(userEntity.getUsername()) && ViewFinder.checkPassword(password, userEntity.getPasswordHash())) {
                     userEntity.setPasswordHash(null);

                     userDao.update(userEntity);
                  }
               }
               throw ex;
            }
         }
      } catch (DownloadException ex) {
         // server unreachable: known users continue offline
         if (userEntity == null) {
            // A user with no local record cannot be checked offline, so an unreachable server is
            // fatal for a first login.
            throw ex;
         }

         ViewFinder.checkOfflineLogin(userEntity, username, password);
      }
      // queryForSameId reloads the newly created row so the returned entity carries the identifier
      // the database assigned.
      if (userEntity == null) {
         userEntity = new UserEntity(initEntity, username);
         userDao.create(userEntity);
         userEntity = userDao.queryForSameId(userEntity);
      }

      ViewFinder.updateCredentials(userEntity, username, password);
      ConfigStore config;
      // A null result means the login was verified offline, so the session config is built without
      // server data and marked as not online.
      if (result == null) {
         config = new ConfigStore(null, false);
      } else {
         userEntity.setPreSyncAdmin(result.isPreSyncAdmin());
         userEntity.setEetConfig(result.getEetConfig());
         config = new ConfigStore(result, true);
      }

      // The plain password is kept on the entity for the session; saveSession later writes it into
      // the saved state under SESSION_PASSWORD.
      userEntity.label = password;
      userEntity.config = config;
      boolean online = config.online;

      try {
         // Folder definitions are refreshed only after a successful server call; an offline login
         // keeps the folders already stored.
         if (getData != null) {
            GadgetData gadgetData = null;
            if (initEntity.isDashboard()) {
               gadgetData = client.getGadgetData(initEntity.getName(), username, password, new ArrayList(initEntity.getGadgetIds()));
            }

            userEntity.updateFolders(getData.getFoldersMap(), gadgetData, null, null);
         }
      } catch (Exception caught) {
         // updateFolders passes FolderDataException on without declaring it; the rest is rethrown
         if (!(caught instanceof FolderDataException)) throw caught;
         FolderDataException ex = (FolderDataException) caught;
         // Offline folder errors are always rethrown; online, a folder error is tolerated only
         // when the expected version differs from the init entity's version.
         if (online) {
            if (!online) {
               throw new UnsupportedOperationException("Informace je k dispozici jen v online režimu");
            }

            int serverVersion = initEntity.getVersion();
            if (config.expectedVersion == serverVersion) {
               throw ex;
            }

            // Stored rather than thrown, so the login completes and the session can report the
            // folder problem later.
            config.folderError = ex;
         } else {
            throw ex;
         }
      }

      // Only an online login changed the checksum, so only then is the init entity written back.
      if (online) {
         HeliosMobile.getDatabaseHelper().getInitializeDao().update(initEntity);
      }

      // refresh after update reloads the row so the session is built from exactly what the
      // database holds.
      userDao.update(userEntity);
      userDao.refresh(userEntity);

      // setSession dismantles any previous session before this one becomes current.
      setSession(new FolderManager(userEntity));

      String serverName = initEntity.getDisplayId();

      // Crash reports are tagged as lowercase username at the server's display id, so the same
      // login on two servers gives two distinct ids.
      FirebaseCrashlytics.getInstance().setUserId(userEntity.getUsername().toLowerCase() + "@" + serverName);

      FirebaseCrashlytics.getInstance().setCustomKey("server", serverName);

      userEntity.logSettingsAnalytics();

      Bundle bundle = new Bundle();
      bundle.putString("mode", online ? "online" : "offline");
      FirebaseAnalytics.getInstance(instance).logEvent("login", bundle);

      return userEntity;
   }

   /**
    * Returns false when only a folder was closed and the session continues, and true when the
    * whole session was cleared.
    */
   public static boolean logout(boolean folderOnly, boolean isReasonNotification) {
      if (folderOnly) {

         int newFolderId = 0;
         boolean found = false;
         FolderManager session = instance.session;
         SparseArray folders = session.fragments;
         WorklistBaseFragment currentWorkListFragment = (WorklistBaseFragment) folders.get(session.selectedFolderId);
         // The selected folder is tried first; if it cannot pop back to a loaded state, the first
         // other folder in the fragments array that can becomes the target.
         if (currentWorkListFragment != null && currentWorkListFragment.popUntilLoaded(isReasonNotification)) {
            newFolderId = currentWorkListFragment.getFolderId();
            found = true;

         } else {
            for (int i = 0; i < folders.size(); i++) {
               WorklistBaseFragment fragment = (WorklistBaseFragment) folders.valueAt(i);
               if (fragment.popUntilLoaded(isReasonNotification)) {
                  newFolderId = fragment.getFolderId();
                  found = true;
                  break;
               }
            }
         }

         // Switching to a folder that could be restored keeps the user logged in, which is why no
         // logout event or preference is recorded.
         if (found) {

            session.setSelectedFolder(newFolderId, true);

            return false;
         }

         // No folder could be restored, so the user is marked inactive and the method falls
         // through to the full logout.
         session.user.active = false;
      }

      HeliosMobile.setSession(null);

      Bundle bundle = new Bundle();
      bundle.putString("source", isReasonNotification ? "notification" : "sidebar");
      FirebaseAnalytics.getInstance(instance).logEvent("logout", bundle);

      // apply writes asynchronously, so the flag may reach disk only after this method has
      // returned.
      SharedPreferences.Editor prefs = AppSettings.getPreferences(instance).edit();
      prefs.putBoolean("NOTIFICATION_LOGOUT", isReasonNotification);
      prefs.apply();

      return true;
   }

   /**
    * Dismantles the current session, if any, before storing the new one, then broadcasts the
    * change within this package; passing null clears the session.
    */
   public static void setSession(FolderManager session) {
      HeliosMobile app = instance;

      // The teardown order unregisters receivers and clears listeners before closing caches and
      // services, so no callback arrives for a session that is half dismantled.
      if (app.session != null) {

         // Android throws when unregistering a receiver that is not registered, so this assumes
         // every session reaching here had its folder list receiver registered.
         app.unregisterReceiver(app.session.folderListReceiver);

         ActionBarHelper syncManager = app.session.receivers;
         if (syncManager != null) {
            ((ListenerMap) syncManager.folderListeners).clear();
            ((ListenerMap) syncManager.recordListeners).clear();
            app.unregisterReceiver((SyncBroadcastReceiver) syncManager.folderReceiver);
            app.unregisterReceiver((SyncBroadcastReceiver) syncManager.recordReceiver);
            app.session.receivers = null;
         }

         app.session.listeners.clear();

         // Each cached record store closes its prepared statements before the cache is emptied, so
         // no statement stays open after the session ends.
         for (int i = 0; i < app.session.folderCaches.size(); i++) {
            RecordStore cache = (RecordStore) app.session.folderCaches.valueAt(i);
            cache.closeStatements();
         }
         app.session.folderCaches.clear();

         if (app.session.fallbackFolder != null) {
            app.session.fallbackFolder.closeStatements();
            app.session.fallbackFolder = null;
         }

         // Providers still alive are only marked dirty, not dropped, so their owners rebuild the
         // id list on next use.
         for (WeakReference idListProvider : (ArrayList<WeakReference>) app.session.pending) {
            IdListProvider idList = (IdListProvider) idListProvider.get();
            if (idList != null) {
               idList.dirty = true;
            }
         }

         // Every worklist fragment is released before the array is cleared, so none keeps
         // references into the ended session.
         for (int i = 0; i < app.session.fragments.size(); i++) {
            WorklistBaseFragment wf = (WorklistBaseFragment) app.session.fragments.valueAt(i);
            wf.release();
         }
         app.session.fragments.clear();

         app.session.recordView = null;

         // The sync service is stopped as well as unbound; the attachment and printer services
         // below are only unbound.
         if (app.session.syncService != null) {
            app.session.syncService.stopSelf();
            app.unbindService(app.session.onRecordChanged);
            app.session.syncService = null;
         }

         if (app.session.attachmentService != null) {
            app.unbindService(app.session.onFolderChanged);
            app.session.attachmentService = null;
         }

         if (app.session.printerService != null) {
            app.unbindService(app.session.onSyncChanged);
            app.session.printerService = null;
         }

         app.session.ready = false;
      }

      // Stored after the old session is fully dismantled, so listeners of the broadcast below see
      // only the new session or null.
      instance.session = session;

      // Limiting the intent to this package keeps the user change notice inside the app.
      Intent userBroadcastIntent = new Intent("USER_CHANGED_BROADCAST");
      userBroadcastIntent.setPackage("cz.quamefen.heliosmobile");
      instance.sendBroadcast(userBroadcastIntent);

      pendingSyncCount = 0;
   }

   /**
    * Adds the requester's key and makes sure the shared partial wake lock is held, creating it on
    * first use.
    */
   public static void acquireWakeLock(int requesterType, String requesterId) {
      synchronized (lock) {
         // The key is the type's decimal text followed by the id, so type 1 with id "A" becomes
         // "1A".
         wakeLockHolders.add(requesterType + requesterId);

         if (wakeLock == null)
            wakeLock = ((PowerManager) instance.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "heliosmobile:HEG_SYNC_WL");

         // Wake locks count acquisitions by default, so acquiring only when not held keeps the
         // count at one and a single release frees it.
         if (!wakeLock.isHeld())
            wakeLock.acquire();
      }
   }

   /**
    * Removes the requester's key and, once no keys remain, releases and discards the lock so the
    * next acquire creates a fresh one.
    */
   public static void releaseWakeLock(int requesterType, String requesterId) {
      synchronized (lock) {
         wakeLockHolders.remove(requesterType + requesterId);

         // Releasing an unknown key is harmless; the set stays unchanged and the lock is released
         // only once the set is empty.
         if (wakeLockHolders.isEmpty() && wakeLock != null) {
            if (wakeLock.isHeld())
               wakeLock.release();
            wakeLock = null;
         }
      }
   }

   /**
    * Returns null both when nobody is logged in and when the session's receivers were already
    * dismantled by setSession.
    */
   public static ActionBarHelper getSyncManager() {
      return instance.session == null ? null : instance.session.receivers;
   }

   public static UserEntity getCurrentUser() {
      return instance.session == null ? null : instance.session.user;
   }

   public static void setLogoutNotifier(BaseActivity logoutNotifier) {
      // XOR of the two nullness flags is 1 only when exactly one side is null, so null to an
      // activity broadcasts while one activity to another does not.
      int notifyState = (HeliosMobile.logoutNotifier == null ? 1 : 0) ^ (logoutNotifier == null ? 1 : 0);

      HeliosMobile.logoutNotifier = logoutNotifier;

      if (notifyState != 0) {
         Intent logoutVisibilityBroadcastIntent = new Intent("NOTIFICATION_LOGOUT_VISIBILITY");
         logoutVisibilityBroadcastIntent.setPackage("cz.quamefen.heliosmobile");
         instance.sendBroadcast(logoutVisibilityBroadcastIntent);
      }
   }

   public static Locale getAppLocale() {
      return LocaleManager.getInstance().store.getLocale();
   }

   /**
    * Rebuilds a session from saved state only when none is active; every failure is logged and
    * reported as false rather than thrown.
    */
   public static boolean restoreSession(Bundle savedInstanceState) {
      boolean restored = false;
      FolderManager session = null;

      if (savedInstanceState != null && instance.session == null) {
         int userEntityId = savedInstanceState.getInt("USER_ID");
         // getInt returns 0 for a missing key, so a bundle without a saved user lands here.
         if (userEntityId <= 0) {
            Log.e("STATE", "neplatne user id");
         } else {
            try {
               UserEntity user = HeliosMobile.getDatabaseHelper().getUserDao().queryForId(userEntityId);
               if (user == null) {
                  Log.e("STATE", "null result user query");
               } else {
                  // The password and config saved by saveSession are reattached before
                  // FolderManager restores its folders from the same bundle.
                  user.active = true;
                  user.label = savedInstanceState.getString("SESSION_PASSWORD");
                  user.config = (ConfigStore) savedInstanceState.getParcelable("SESSION_INFO");

                  session = new FolderManager(user);
                  session.restoreState(savedInstanceState);
               }
            } catch (SQLException ex) {
               Log.e("STATE", "selhalo načítání uživatele", ex);
            }

         }
      }

      // setSession runs only for a fully built session, so failed restores leave the current state
      // untouched.
      if (session != null) {
         HeliosMobile.setSession(session);
         restored = true;
      }

      return restored;
   }

   /**
    * Writes the session under fixed keys that restoreSession and FolderManager.restoreState read
    * back; with no session the bundle is left unchanged.
    */
   public static void saveSession(Bundle outState) {
      FolderManager session = instance.session;
      if (session != null) {
         UserEntity user = session.user;

         outState.putInt("USER_ID", user.getUserId());

         // Only modified records are saved, each as its own Bundle, so unchanged data is reloaded
         // from the database on restore.
         ArrayList records = session.getModifiedRecords(false, true);
         Bundle[] parcelableRecords = new Bundle[records.size()];
         int i = 0;

         while (i < records.size()) {
            parcelableRecords[i] = ((DataRecord) records.get(i)).saveState();
            ++i;
         }

         outState.putParcelableArray("ENTITIES", parcelableRecords);

         SparseArray folders = session.fragments;
         Bundle[] parcelableFolders = new Bundle[folders.size()];
         i = 0;

         // One Bundle per folder fragment, in the array order of session.fragments.
         while (i < parcelableFolders.length) {
            WorklistBaseFragment folder = (WorklistBaseFragment) folders.valueAt(i);
            Bundle folderState = new Bundle();
            folderState.putInt("folder:FOLDER_ID", folder.getFolderId());
            // Falls back to the view state saved earlier when no hierarchy snapshot exists; both
            // may be null and a null array is stored as is.
            SparseArray hierarchyState = folder.savedHierarchy;
            if (hierarchyState == null) {
               hierarchyState = folder.savedViewState;
            }
            folderState.putSparseParcelableArray("folder:HIERARCHY_STATE", hierarchyState);

            // The four arrays are parallel: index j of each describes the same back stack entry,
            // in stack order.
            LinkedList openedRecords = folder.backStack;
            long[] pointers = new long[openedRecords.size()];
            int[] templateRecordNumbers = new int[openedRecords.size()];
            int[] navTypes = new int[openedRecords.size()];
            String[] navLabels = new String[openedRecords.size()];
            Iterator iterator = openedRecords.iterator();
            int j = 0;
            while (iterator.hasNext()) {
               BackStackEntry entry = (BackStackEntry) iterator.next();
               // an open fragment holds newer state than the stored entry
               BaseRecordFragment fragment = entry.page;
               // The live fragment's record count likewise replaces the stored page type on the
               // next line.
               pointers[j] = (fragment != null ? fragment.getRecordData() : entry.source).toLong();
               templateRecordNumbers[j] = fragment != null ? fragment.getRecordCount() : entry.pageType;
               navTypes[j] = entry.position;
               navLabels[j] = entry.key;
               j++;
            }
            folderState.putLongArray("folder:OPENED_RECORDS_POINTERS", pointers);
            folderState.putIntArray("folder:BUNDLE_OPENED_RECORDS_TEMPLATE_RECORD_NUMBERS", templateRecordNumbers);
            folderState.putIntArray("folder:OPENED_RECORDS_NAV_TYPES", navTypes);
            folderState.putStringArray("folder:OPENED_RECORDS_NAV_LABELS", navLabels);

            BaseRecordFragment newEntity = folder.getCurrentPage();
            // A pending state takes precedence; the current page's form arguments are stored only
            // when no pending state exists, and null when neither exists.
            folderState.putBundle("folder:NEW_ENTITY", newEntity != null && folder.pendingState == null ? newEntity.getFormArguments() : folder.pendingState);
            parcelableFolders[i] = folderState;
            ++i;
         }

         outState.putParcelableArray("FOLDERS", parcelableFolders);
         outState.putInt("SELECTED_FOLDER_ID", session.selectedFolderId);
         // Saved as locked when the session was locked or the user has auto-lock enabled, so
         // restoring never unlocks an auto-lock user.
         outState.putBoolean("LOCKED", session.locked || user.isAutoLock());
         outState.putBoolean("CHECK_CERT", AppSettings.checkCertificate);

         // The plain session password and config travel in the saved state so an offline-capable
         // session can resume without a new login.
         outState.putString("SESSION_PASSWORD", user.label);
         outState.putParcelable("SESSION_INFO", user.config);
      }
   }

   /**
    * Sets up Bluetooth link tracking, locale handling, notification channels and reporting once
    * per process, before any activity starts.
    */
   @Override
   public final void onCreate() {
      super.onCreate();
      IntentFilter bluetoothStateIntentFilter = new IntentFilter();
      bluetoothStateIntentFilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
      bluetoothStateIntentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
      // Registered for the Application's lifetime; no matching unregister exists in this class.
      registerReceiver(bluetoothReceiver, bluetoothStateIntentFilter);

      Locale systemLocale = Locale.getDefault();
      LocaleStore localeStore = new LocaleStore(this, systemLocale);
      // A second initialization in the same process is refused, so this block runs at most once.
      if (LocaleManager.instance != null) {
         throw new IllegalStateException("Already initialized");
      }
      // The lifecycle and configuration callbacks are registered before the first setLocale so
      // later activities and configuration changes use the same manager.
      LocaleManager manager = new LocaleManager(localeStore, new ResourceCache(1));
      registerActivityLifecycleCallbacks(new LocaleLifecycleCallbacks(0, new LocaleActivityHook(0, manager)));
      registerComponentCallbacks(new LocaleConfigCallbacks(new LocaleChangeListener(manager, 0, this)));
      // The saved follow-system flag picks between the system locale captured at startup and the
      // stored locale.
      manager.setLocale(this, ((SharedPreferences) localeStore.value).getBoolean("follow_system_locale_key", false) ? manager.systemLocale : localeStore.getLocale());
      // Published only after setup, yet before applyLanguage, which reads it through getInstance.
      LocaleManager.instance = manager;
      // The explicit language preference is applied last and overrides the locale chosen above; a
      // missing preference switches to following the system.
      String language = AppSettings.getPreferences(instance).getString("APP_LANGUAGE", null);
      this.applyLanguage(language);

      // Session and attachment channels use default importance and no sound; worklist and
      // upload-error channels are high importance and keep the sound.
      if (Build.VERSION.SDK_INT >= 26) {
         createNotificationChannel2("NC_SESSION", R.string.sessionNotificationChannelName, R.string.sessionNotificationChannelDescription, NotificationManager.IMPORTANCE_DEFAULT, false);
         createNotificationChannel2("NC_WF", R.string.worklistNotificationChannelName, R.string.worklistNotificationChannelDescription, NotificationManager.IMPORTANCE_HIGH, true);
         createNotificationChannel2("NC_ERRORS", R.string.uploadErrorNotificationChannelName, R.string.uploadErrorNotificationChannelDescription, NotificationManager.IMPORTANCE_HIGH, true);
         createNotificationChannel2("NC_ATTACHMENTS", R.string.attachmentNotificationChannelName, R.string.attachmentNotificationChannelDescription, NotificationManager.IMPORTANCE_DEFAULT, false);
      }

      // enable analytics collection
      FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(instance);
      // Collection is switched on at every start, so any earlier opt-out set at runtime is
      // overwritten.
      Boolean enabled = Boolean.TRUE;
      analytics.setAnalyticsCollectionEnabled(enabled);

      // enable crash report collection
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(enabled);
   }

   /**
    * A non-null language fixes the app locale and stops following the system; null resumes
    * following the system locale captured at startup.
    */
   public final void applyLanguage(String language) {
      if (language != null) {
         LocaleManager manager = LocaleManager.getInstance();
         // Only the language part is set, with empty country and variant, so "cs" gives a locale
         // with no region.
         Locale locale = new Locale(language, "", "");
         ((SharedPreferences) manager.store.value).edit().putBoolean("follow_system_locale_key", false).apply();
         manager.setLocale(this, locale);
      } else {
         LocaleManager manager = LocaleManager.getInstance();
         ((SharedPreferences) manager.store.value).edit().putBoolean("follow_system_locale_key", true).apply();
         manager.setLocale(this, manager.systemLocale);
      }
   }

   /**
    * Does nothing below API 26; repeated calls with an existing id update the channel's name and
    * description on Android rather than creating a duplicate.
    */
   public final void createNotificationChannel2(String channelID, int channelName, int channelDescription, int importance, boolean alerting) {
      if (Build.VERSION.SDK_INT >= 26) {
         NotificationChannel channel = new NotificationChannel(channelID, getString(channelName), importance);
         // A description id of 0 leaves the channel without a description.
         if (channelDescription != 0) {
            channel.setDescription(getString(channelDescription));
         }

         // Clearing the sound makes non-alerting channels silent while keeping their importance.
         if (!alerting) {
            channel.setSound(null, null);
         }

         NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
         notificationManager.createNotificationChannel(channel);
      }
   }

   /**
    * Starts the three minute inactivity countdown, replacing any countdown already pending.
    */
   public final void startInactivityTimer() {
      // Passing false cancels the old task without unlocking, so only one countdown is ever
      // pending.
      cancelInactivityTimer(false);
      lastActiveTime = System.currentTimeMillis();
      inactivityTask = new InactivityTask();
      // A cancelled Timer cannot schedule again, so a new Timer is created each time.
      inactivityTimer = new Timer();
      // 180000 ms is three minutes, the same window cancelInactivityTimer uses to decide whether
      // to unlock.
      inactivityTimer.schedule(inactivityTask, 180000L);
   }

   /**
    * Stops the pending countdown and, when asked, unlocks the session if the timer was started
    * recently; the cancelled task and timer objects stay referenced.
    */
   public final void cancelInactivityTimer(boolean unlockIfRecent) {
      if (this.inactivityTask != null) {
         this.inactivityTask.cancel();
      }

      if (inactivityTimer != null) {
         inactivityTimer.cancel();
      }

      // within three minutes of the last activity the session is unlocked again
      if (unlockIfRecent && System.currentTimeMillis() < this.lastActiveTime + 180000L) {
         // For example, a timer started at t and cancelled at t + 100 s with unlockIfRecent
         // unlocks the session, while the same cancel at t + 200 s leaves it locked.
         FolderManager session = this.session;
         if (session != null) {
            session.locked = false;
         }
      }
   }
}
