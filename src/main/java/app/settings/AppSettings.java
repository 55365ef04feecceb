/*
 * Holds the device-wide settings as static fields that are filled lazily. Each cached getter calls
 * load first, which reads every key at once from the default shared preferences of the application
 * instance and then sets loaded. The setters compare with the loaded value, set the field and the
 * stored preference together, and report the change through notifyChanged. The service addresses
 * and the display scale are not cached and are read from the preferences on each call. The class
 * also builds the HTTP client for server calls and sends failed server calls to Crashlytics.
 */
package app.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.printer.BluetoothDeviceInfo;
import app.soap2.WrappedException;
import app.toolbar.ToolbarMode;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.db.entities.UserEntity;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The device-wide settings: read once from the default shared preferences into the static fields,
 * written back by the settings screen under the same keys.
 */
public final class AppSettings {
    public static boolean savePhotos;
    public static boolean rememberFilters;
    public static boolean selectAllOnFocus;
    public static boolean navigateFocusWithoutTabIndex;
    public static boolean displayFocus;
    public static boolean recordSwipeEnabled;
    public static boolean printAccents;
    public static boolean alarmEnabled;
    /**
     * Starts true and is not read by load, so it keeps whatever is assigned to it at run time.
     */
    public static boolean checkCertificate = true;
    public static int printerWidth;
    public static float speedFactor;
    public static ToolbarMode toolbarMode;
    public static BluetoothDeviceInfo printer;
    /**
     * Nothing here resets this flag, so a value written to the preferences after the first load
     * reaches a cached getter only if its field is also assigned, as the setters below do.
     */
    private static boolean loaded;

    private AppSettings() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Synchronized, with the check inside the lock, so two threads hitting a getter at first use
     * read the preferences only once, and neither sees loaded true before the fields are filled.
     */
    private static synchronized void load() {
        if (loaded) {
            return;
        }
        SharedPreferences preferences = getPreferences(HeliosMobile.instance);
        savePhotos = preferences.getBoolean("SAVE_PHOTOS", false);
        rememberFilters = preferences.getBoolean("REMEMBER_FILTERS", true);
        selectAllOnFocus = preferences.getBoolean("SELECT_ALL_ON_FOCUS", true);
        navigateFocusWithoutTabIndex = preferences.getBoolean("NAVIGATE_FOCUS_WITHOUT_TAB_INDEX", false);
        displayFocus = preferences.getBoolean("DISPLAY_FOCUS", true);
        recordSwipeEnabled = preferences.getBoolean("RECORD_SWIPE_ENABLED_2", true);
        printAccents = preferences.getBoolean("PRINT_ACCENTS", true);
        alarmEnabled = preferences.getBoolean("ALARM_ENABLED", false);
        // 32 is used only when the key was never stored; getLineWidth returns this value.
        printerWidth = preferences.getInt("PRINTER_WIDTH", 32);
        speedFactor = preferences.getFloat("SPEED_FACTOR", 1f);
        ToolbarMode[] modes = ToolbarMode.values();
        // Clamps the stored ordinal into the enum's range so that an out-of-range value picks the
        // nearest mode instead of throwing: with three modes, a stored 5 gives modes[2] and -1
        // gives modes[0].
        toolbarMode = modes[Math.min(Math.max(preferences.getInt("TOOLBAR_MODE", 0), 0), modes.length - 1)];
        String address = preferences.getString("PRINTER_ADDRESS", null);
        // A printer exists only when an address is stored; its name may still be null.
        printer = address == null ? null : new BluetoothDeviceInfo(preferences.getString("PRINTER_NAME", null), address);
        loaded = true;
    }

    /** Sends the changed settings on as the user's analytics properties. */
    public static void notifyChanged(String key) {
        // With no current user, the change is not reported anywhere.
        UserEntity user = HeliosMobile.getCurrentUser();
        if (user != null) {
            user.logSettingsAnalytics();
        }
    }

    public static boolean isSavePhotos() {
        load();
        return savePhotos;
    }

    public static boolean isRememberFilters() {
        load();
        return rememberFilters;
    }

    public static boolean isSelectAllOnFocus() {
        load();
        return selectAllOnFocus;
    }

    public static boolean isNavigateFocusWithoutTabIndex() {
        load();
        return navigateFocusWithoutTabIndex;
    }

    public static boolean isDisplayFocus() {
        load();
        return displayFocus;
    }

    public static boolean isRecordSwipeEnabled() {
        load();
        return recordSwipeEnabled;
    }

    public static boolean isPrintAccents() {
        load();
        return printAccents;
    }

    public static int getLineWidth() {
        load();
        return printerWidth;
    }

    public static float getSpeedFactor() {
        load();
        return speedFactor;
    }

    public static ToolbarMode getToolbarMode() {
        load();
        return toolbarMode;
    }

    public static BluetoothDeviceInfo getPrinter() {
        load();
        return printer;
    }

    /** The printer to print on; with none saved, an entry without name and address (the settings' "no printer"). */
    public static BluetoothDeviceInfo getPrinterDevice() {
        BluetoothDeviceInfo saved = getPrinter();
        return saved != null ? saved : new BluetoothDeviceInfo(null, null);
    }

    /** The EET service's address: the EET_SERVICE_URL setting, else the given address of the code. */
    public static String getEetServiceUrl(String defaultUrl) {
        // Read on every call, not cached by load, so a changed address takes effect on the next
        // request.
        return getPreferences(HeliosMobile.instance).getString("EET_SERVICE_URL", defaultUrl);
    }

    /** The static-map server's address: the STATIC_MAP_URL setting, else the given address of the code. */
    public static String getStaticMapUrl(String defaultUrl) {
        return getPreferences(HeliosMobile.instance).getString("STATIC_MAP_URL", defaultUrl);
    }

    /** The display scale the user set; 1 keeps the device's own density. */
    public static float getDisplayScale() {
        // Also read on each call; 1f applies only when the key is absent.
        return getPreferences(HeliosMobile.instance).getFloat("DISPLAY_SCALE", 1f);
    }

    public static boolean isAlarmEnabled() {
        load();
        return alarmEnabled;
    }

    public static boolean setAlarmEnabled(boolean enabled) {
        // When the value is unchanged, nothing is written and false is returned, so the caller can
        // tell whether to act. isAlarmEnabled runs load, so the comparison is with the stored
        // value and not an unfilled default.
        if (isAlarmEnabled() == enabled) {
            return false;
        }
        alarmEnabled = enabled;
        // The field is set before apply, which writes in the background, so the getters see the
        // new value at once.
        getPreferences(HeliosMobile.instance).edit().putBoolean("ALARM_ENABLED", enabled).apply();
        notifyChanged("ALARM_ENABLED");
        return true;
    }

    public static boolean canScheduleExactAlarms() {
        // Before API level 31 exact alarms need no permission, so the answer is true. From 31 on,
        // the AlarmManager is asked.
        return Build.VERSION.SDK_INT < 31 || ((AlarmManager) HeliosMobile.instance.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
    }

    public static boolean setSpeedFactor(float factor) {
        // Exact float comparison: only an identical factor counts as unchanged.
        if (getSpeedFactor() == factor) {
            return false;
        }
        speedFactor = factor;
        getPreferences(HeliosMobile.instance).edit().putFloat("SPEED_FACTOR", factor).apply();
        notifyChanged("SPEED_FACTOR");
        return true;
    }

    /** A client for the server calls; a strict one (after a timeout, or when asked) waits longer and makes no silent retries. */
    public static OkHttpClient createClient(boolean strict) {
        // Strict gives a 120 s read timeout instead of 60 s and no retry on connection failure;
        // both kinds use a 30 s connect and a 60 s write timeout.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(strict ? 120 : 60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(!strict)
                .build();
    }

    /** Records a failed server call (wrapped unchecked) with the initialization it ran for. */
    public static void handleWrappedException(WrappedException exception, String initialization) {
        FirebaseCrashlytics reporter = FirebaseCrashlytics.getInstance();
        // The custom key is attached to reports recorded after it is set. The wrapper's message
        // goes to the log, and its cause, not the wrapper itself, is recorded as the exception.
        reporter.setCustomKey("initialization", initialization);
        reporter.log("Server call failed: " + exception.getMessage());
        reporter.recordException(exception.getCause());
    }
}
