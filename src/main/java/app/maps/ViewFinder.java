package app.maps;

import app.dialog.MessageDialog;
import app.dispatch.RequestBuilder;

import builders.BaseTemplateItemEntity;

import checks.DateCalculator;

import collections.EmptyMap;
import collections.EmptySet;
import collections.ListUtils;
import collections.MapsUtil;

import common.ErrorMessages;

import compat.DynRelationPair;

import fonts.ResourceCache;

import graphics.BaseFragment;
import graphics.LayoutDirectionApi23;
import graphics.WrappedDrawable;
import graphics.WrappedDrawableCompat;

import keymap.DeviceIdentity;

import login.LoginException;
import login.UserCredentials;

import runtime.Intrinsics;

import support.WorkflowRecordA;

import tuples.Pair;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.emoji2.text.c_2;
import androidx.emoji2.text.q_2;
import androidx.emoji2.text.r_2;
import androidx.fragment.app.s_2;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import work.Logger2;
import work.RequestBodies;
import work.WorkConstraints;
import work.WorkData;

import workdb.DialogHost;
import workdb.NoBackupDirs;

public abstract class ViewFinder {
   public static void showAboutDialog(Context context) {
      String version;
      try {
         PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         StringBuilder builder = new StringBuilder();
         builder.append(packageInfo.versionName);
         builder.append(" (");
         builder.append(packageInfo.versionCode);
         builder.append(")");
         version = builder.toString();
      } catch (NameNotFoundException e) {
         e.printStackTrace();
         version = "??";
      }

      String title = context.getString(2131755038);

      String deviceId;
      try {
         deviceId = HeliosMobile.getDeviceId();
      } catch (Exception e) {
         deviceId = e.getMessage();
      }

      if ("DEMO_MODE_ID".equals(deviceId)) {
         deviceId = context.getString(2131755183);
      }

      String message = context.getString(2131755037).replaceFirst("APP_VERSION", version).replaceFirst("DEVICE_NAME", DeviceIdentity.currentDeviceName()).replaceFirst("DEVICE_ID", deviceId).replaceFirst("LIBRARY_LIST", context.getString(2131755036)).replaceFirst("LIBRARY_LICENCES", context.getString(2131755035));
      MessageDialog dialog = new MessageDialog(context, (s_2)null, 0, 0, false, true, title, message);
      dialog.useHtml = true;
      dialog.enableScanCodeCollector = true;
      dialog.show(0, 0);
   }

   public static void showCustomDialog(s_2 fragment, int requestCode, int dialogId, int iconType, int[] buttons, boolean cancelable, String title, int messageRes, String... formatArgs) {
      String message;
      if (formatArgs.length > 0) {
         message = fragment.I(messageRes, formatArgs);
      } else {
         message = fragment.H(messageRes);
      }

      MessageDialog dialog = new MessageDialog(fragment.B(), fragment, 3, iconType, cancelable, false, title, message);
      if (dialog.mode == 3) {
         dialog.customButtons = buttons;
         dialog.show(requestCode, dialogId);
      } else {
         throw new UnsupportedOperationException("Vlastní tlačítka jen v custom režimu!");
      }
   }

   public static void showDialogFromResources(Context context, int titleRes, int messageRes) {
      String title = context.getString(titleRes);
      String[] noArgs = new String[0];
      showDialog(context, title, context.getString(messageRes, noArgs));
   }

   public static void showExceptionDialog(Context context, Exception exception) {
      exception.printStackTrace();
      showDialog(context, (String)null, ErrorMessages.describe(exception));
   }

   public static void showFormattedDialog(Context context, String title, int messageRes, String... formatArgs) {
      showDialog(context, title, context.getString(messageRes, formatArgs));
   }

   public static void showDialog(Context context, String title, String message) {
      if (context == null) {
         HeliosMobile.getCurrentUser().showMessage(message);
      } else {
         String dialogTitle;
         if (title == null) {
            dialogTitle = context.getString(2131755198);
         } else {
            dialogTitle = title;
         }

         (new MessageDialog(context, (s_2)null, 2, 0, false, false, dialogTitle, message)).show(0, 0);
      }
   }

   public static void showMessageDialog(Context context, String title, String message) {
      (new MessageDialog(context, (s_2)null, 0, 0, false, false, title, message)).show(0, 0);
   }

   public static void showConfirmDialog(s_2 fragment, int requestCode, int dialogId, boolean error, boolean onlySettings, int messageRes, String... formatArgs) {
      String title = fragment.H(2131755458);
      String message;
      if (formatArgs.length > 0) {
         message = fragment.I(messageRes, formatArgs);
      } else {
         message = fragment.H(messageRes);
      }

      MessageDialog dialog = new MessageDialog(fragment.B(), fragment, error ? 2 : 0, 0, true, true, title, message);
      dialog.onlySettingsButton = onlySettings;
      dialog.show(requestCode, dialogId);
   }

   public static void showTypedDialog(s_2 fragment, int requestCode, int dialogId, int iconType, boolean cancelable, boolean html, int titleRes, int messageRes, String... formatArgs) {
      String message;
      if (formatArgs.length > 0) {
         message = fragment.I(messageRes, formatArgs);
      } else {
         message = fragment.H(messageRes);
      }

      String title = fragment.H(titleRes);
      (new MessageDialog(fragment.B(), fragment, 1, iconType, cancelable, html, title, message)).show(requestCode, dialogId);
   }

   public static final PackageInfo getPackageInfoOrNull(PackageManager manager, String packageName) {
      PackageInfo packageInfo;
      try {
         if (VERSION.SDK_INT >= 33) {
            packageInfo = manager.getPackageInfo(packageName, DynRelationPair.infoFlags());
         } else {
            packageInfo = manager.getPackageInfo(packageName, 0);
         }
         Intrinsics.checkNotNull(packageInfo);
      } catch (NameNotFoundException e) {
         packageInfo = null;
      }

      return packageInfo;
   }

   public static void verifyLoginCredentials(UserCredentials storage, String user, String password) {
      if (storage != null) {
         if (user != null && user.equals(storage.getUser())) {
            String storedHash = storage.getPasswordHash();
            if (storedHash == null) {
               throw sneakyThrow(new LoginException(HeliosMobile.instance.getString(2131755640), 3));
            } else if (password == null || !hashSha1(password).equals(storedHash)) {
               throw sneakyThrow(new LoginException(HeliosMobile.instance.getString(2131755641), 2));
            }
         } else {
            throw sneakyThrow(new LoginException(HeliosMobile.instance.getString(2131755642), 1));
         }
      } else {
         throw new NullPointerException("Login storage je null");
      }
   }

   public static Method getLayoutDirectionMethod;
   public static boolean getLayoutDirectionFetched;
   public static Method setLayoutDirectionMethod;
   public static boolean setLayoutDirectionFetched;

   public static Drawable wrapDrawable(Drawable drawable) {
      if (VERSION.SDK_INT >= 23) {
         return drawable;
      } else {
         if (!(drawable instanceof WrappedDrawable)) {
            WrappedDrawableCompat wrapper = new WrappedDrawableCompat();
            wrapper.state = wrapper.createState();
            wrapper.setWrappedDrawable(drawable);
            WrappedDrawableCompat.initReflection();
            drawable = wrapper;
         }

         return drawable;
      }
   }

   public static Parcelable getParcelableFromMapState(String key, Bundle bundle) {
      ClassLoader classLoader = ViewFinder.class.getClassLoader();
      WorkflowRecordA.checkNotNull(classLoader);
      bundle.setClassLoader(classLoader);
      Bundle mapState = bundle.getBundle("map_state");
      if (mapState == null) {
         return null;
      } else {
         mapState.setClassLoader(classLoader);
         return mapState.getParcelable(key);
      }
   }

   public static void copyMapOptions(Bundle source, Bundle target) {
      if (source != null && target != null) {
         Parcelable value = getParcelableFromMapState("MapOptions", source);
         if (value != null) {
            putParcelableInMapState(target, "MapOptions", value);
         }

         value = getParcelableFromMapState("StreetViewPanoramaOptions", source);
         if (value != null) {
            putParcelableInMapState(target, "StreetViewPanoramaOptions", value);
         }

         value = getParcelableFromMapState("camera", source);
         if (value != null) {
            putParcelableInMapState(target, "camera", value);
         }

         if (source.containsKey("position")) {
            target.putString("position", source.getString("position"));
         }

         if (source.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
            target.putBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", source.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false));
         }
      }

   }

   public static void putParcelableInMapState(Bundle bundle, String key, Parcelable value) {
      ClassLoader classLoader = ViewFinder.class.getClassLoader();
      WorkflowRecordA.checkNotNull(classLoader);
      bundle.setClassLoader(classLoader);
      Bundle existingState = bundle.getBundle("map_state");
      Bundle mapState = existingState;
      if (existingState == null) {
         mapState = new Bundle();
      }

      mapState.setClassLoader(classLoader);
      mapState.putParcelable(key, value);
      bundle.putBundle("map_state", mapState);
   }

   public abstract List validateCertificateChain(String hostname, List chain) throws SSLPeerUnverifiedException;

   public abstract Method findFieldAccessor(Class type, Field field);

   public abstract Constructor findConstructor(Class type);

   public abstract String[] getDeclaredFieldNames(Class type);

   public abstract boolean isSupportedClass(Class type);

   public static String hashSha1(String text) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         byte[] bytes = text.getBytes("UTF-8");
         digest.update(bytes, 0, bytes.length);
         byte[] hash = digest.digest();
         char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
         char[] hex = new char[hash.length * 2];

         for(int index = 0; index < hash.length; ++index) {
            int value = hash[index] & 255;
            int position = index * 2;
            hex[position] = hexDigits[value >>> 4];
            hex[position + 1] = hexDigits[value & 15];
         }

         String result = new String(hex);
         return result;
      } catch (Exception e) {
         e.printStackTrace();
         throw new UnsupportedOperationException("Chyba kódování přihlašovacích údajů.");
      }
   }

   public static void saveLoginCredentials(UserCredentials storage, String user, String password) {
      if (storage == null) {
         throw new NullPointerException("Login storage je null");
      } else if (user == null) {
         throw new NullPointerException("Uživatel je null");
      } else if (password == null) {
         throw new NullPointerException("Heslo je null");
      } else {
         storage.setPasswordHash(hashSha1(password));
         storage.setUser(user);
      }
   }

   public static int compareNullable(Comparable first, Comparable second) {
      if (first != null && second != null) {
         return first.compareTo(second);
      } else if (first == null && second == null) {
         return 0;
      } else if (first == null && second != null) {
         return -1;
      } else {
         return first != null && second == null ? 1 : 0;
      }
   }

   public static r_2 createEmojiCompatConfig(Context context) {
      Object helper;
      if (VERSION.SDK_INT >= 28) {
         helper = new c_2(20);
      } else {
         helper = new ResourceCache(20);
      }

      PackageManager packageManager = context.getPackageManager();
      DateCalculator.requireNonNull(packageManager, "Package manager required to locate emoji font provider");
      Iterator providers = packageManager.queryIntentContentProviders(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0).iterator();

      // Looks for the first emoji font provider installed as a system app
      ProviderInfo providerInfo;
      do {
         if (!providers.hasNext()) {
            providerInfo = null;
            break;
         }

         providerInfo = ((ResolveInfo)providers.next()).providerInfo;
         if (providerInfo != null) {
            ApplicationInfo applicationInfo = providerInfo.applicationInfo;
            if (applicationInfo != null && (applicationInfo.flags & 1) == 1) {
               break;
            }
         }
      } while(true);

      RequestBuilder fontRequest = null;
      if (providerInfo != null) {
         try {
            String authority = providerInfo.authority;
            String packageName = providerInfo.packageName;
            Signature[] signatures = ((ResourceCache)helper).getSignatures(packageManager, packageName);
            ArrayList certificates = new ArrayList();
            int count = signatures.length;

            for(int index = 0; index < count; ++index) {
               certificates.add(signatures[index].toByteArray());
            }

            List certificateSets = Collections.singletonList(certificates);
            fontRequest = new RequestBuilder(authority, packageName, "emojicompat-emoji-font", certificateSets);
         } catch (NameNotFoundException e) {
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            fontRequest = null;
         }
      }

      if (fontRequest != null) {
         q_2 loader = new q_2(context, fontRequest);
         return new r_2(loader);
      } else {
         return null;
      }
   }

   public static final BaseTemplateItemEntity createCirclePoints(LatLng center, double radius, int count) {
      Intrinsics.checkNotNullParameter(center, "center");
      double step = 360.0D / (double)count;
      BaseTemplateItemEntity points = new BaseTemplateItemEntity();
      if (count >= 0) {
         int index = 0;

         while(true) {
            points.add(ErrorMessages.computeOffset(center, radius, (double)index * step));
            if (index == count) {
               break;
            }

            ++index;
         }
      }

      return RequestBodies.build(points);
   }

   public static WorkConstraints createDefaultConstraints() {
      Set triggers = new LinkedHashSet();
      Object uriTriggers;
      if (VERSION.SDK_INT >= 24) {
         uriTriggers = ListUtils.toSet(triggers);
      } else {
         uriTriggers = EmptySet.INSTANCE;
      }

      return new WorkConstraints(2, false, false, false, false, -1L, -1L, (Set)uriTriggers);
   }

   public static WorkData createConnectionConfig(int initId, String user, String password, boolean checkCertificate) {
      HashMap values = new HashMap();
      values.put("INIT_ID", initId);
      values.put("USER", user);
      values.put("PASSWORD", password);
      values.put("CHECK_CERT", checkCertificate);
      WorkData data = new WorkData(values);
      WorkData.toByteArray(data);
      return data;
   }

   public static final double haversineDistance(LatLng position, LatLng other) {
      Intrinsics.checkNotNullParameter(position, "<this>");
      Intrinsics.checkNotNullParameter(other, "other");
      double latitude = Math.toRadians(position.latitude);
      double longitude = Math.toRadians(position.longitude);
      double otherLatitude = Math.toRadians(other.latitude);
      double longitudeDelta = longitude - Math.toRadians(other.longitude);
      double sinLatitude = Math.sin((latitude - otherLatitude) * 0.5D);
      double sinLongitude = Math.sin(longitudeDelta * 0.5D);
      double weighted = Math.cos(latitude) * (sinLongitude * sinLongitude);
      // Earth's mean radius in metres
      return Math.asin(Math.sqrt(Math.cos(otherLatitude) * weighted + sinLatitude * sinLatitude)) * 2.0D * 6371009.0D;
   }

   public static View findChildViewById(View view, int id) {
      if (!(view instanceof ViewGroup)) {
         return null;
      } else {
         ViewGroup group = (ViewGroup)view;
         int childCount = group.getChildCount();

         for(int index = 0; index < childCount; ++index) {
            View found = group.getChildAt(index).findViewById(id);
            if (found != null) {
               return found;
            }
         }

         return null;
      }
   }

   public static int findCameraId(int requestedId) {
      int cameraCount = Camera.getNumberOfCameras();
      if (cameraCount == 0) {
         Log.w("u1.c", "No cameras!");
         return -1;
      } else {
         boolean explicitRequest;
         if (requestedId >= 0) {
            explicitRequest = true;
         } else {
            explicitRequest = false;
         }

         int cameraId = requestedId;
         if (!explicitRequest) {
            // Pick the first back-facing camera
            for(cameraId = 0; cameraId < cameraCount; ++cameraId) {
               CameraInfo info = new CameraInfo();
               Camera.getCameraInfo(cameraId, info);
               if (info.facing == 0) {
                  break;
               }
            }
         }

         if (cameraId < cameraCount) {
            return cameraId;
         }

         if (explicitRequest) {
            return -1;
         }

         return 0;
      }
   }

   public static int getLayoutDirectionCompat(Drawable drawable) {
      if (VERSION.SDK_INT >= 23) {
         return LayoutDirectionApi23.getLayoutDirection(drawable);
      } else {
         if (!getLayoutDirectionFetched) {
            try {
               getLayoutDirectionMethod = Drawable.class.getDeclaredMethod("getLayoutDirection");
               getLayoutDirectionMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
               Log.i("DrawableCompat", "Failed to retrieve getLayoutDirection() method", e);
            }

            getLayoutDirectionFetched = true;
         }

         Method method = getLayoutDirectionMethod;
         if (method != null) {
            try {
               int direction = (Integer)method.invoke(drawable);
               return direction;
            } catch (Exception e) {
               Log.i("DrawableCompat", "Failed to invoke getLayoutDirection() via reflection", e);
               getLayoutDirectionMethod = null;
            }
         }

         return 0;
      }
   }

   public static int getNavigationBarHeight(Context context) {
      Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      Point usableSize = new Point();
      display.getSize(usableSize);
      display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      Point realSize = new Point();
      display.getRealSize(realSize);
      int usableHeight = usableSize.y;
      int realHeight = realSize.y;
      return usableHeight < realHeight ? realHeight - usableHeight : 0;
   }

   public static int combineHash(int hash, Object value) {
      if (value == null) {
         return hash * 37;
      } else if (value.getClass().isArray()) {
         int length = Array.getLength(value);
         int result = hash;

         for(int index = 0; index < length; ++index) {
            result = combineHash(result, Array.get(value, index));
         }

         return result;
      } else {
         return hash * 37 + value.hashCode();
      }
   }

   public static void hideKeyboard(Activity activity) {
      try {
         hideKeyboardFromView(activity, activity.findViewById(android.R.id.content));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void hideKeyboardFromView(Activity activity, View view) {
      try {
         InputMethodManager manager = (InputMethodManager)activity.getSystemService("input_method");
         manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static final void migrateWorkDatabase(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      File databasePath = context.getDatabasePath("androidx.work.workdb");
      Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
      int sdkInt = VERSION.SDK_INT;
      if (sdkInt >= 23 && databasePath.exists()) {
         Logger2 logger = Logger2.get();
         String tag = DialogHost.TAG;
         logger.getClass();
         // Maps each existing database file to its new location in the no-backup directory
         Map paths;
         if (sdkInt >= 23) {
            File defaultPath = context.getDatabasePath("androidx.work.workdb");
            Intrinsics.checkNotNullExpressionValue(defaultPath, "context.getDatabasePath(WORK_DATABASE_NAME)");
            File noBackupPath;
            if (sdkInt < 23) {
               noBackupPath = context.getDatabasePath("androidx.work.workdb");
               Intrinsics.checkNotNullExpressionValue(noBackupPath, "context.getDatabasePath(WORK_DATABASE_NAME)");
            } else {
               noBackupPath = new File(NoBackupDirs.INSTANCE.getDirectory(context), "androidx.work.workdb");
            }

            String[] suffixes = DialogHost.DATABASE_EXTRA_FILES;
            int capacity = MapsUtil.mapCapacity(suffixes.length);
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map extraFiles = new LinkedHashMap(initialCapacity);
            for (String suffix : suffixes) {
               extraFiles.put(new File(defaultPath.getPath() + suffix), new File(noBackupPath.getPath() + suffix));
            }

            Pair databasePair = new Pair(defaultPath, noBackupPath);
            if (extraFiles.isEmpty()) {
               paths = MapsUtil.mapOf(databasePair);
            } else {
               LinkedHashMap allFiles = new LinkedHashMap(extraFiles);
               allFiles.put(defaultPath, noBackupPath);
               paths = allFiles;
            }
         } else {
            paths = EmptyMap.INSTANCE;
         }

         for (Object item : paths.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            File source = (File)entry.getKey();
            File target = (File)entry.getValue();
            if (source.exists()) {
               if (target.exists()) {
                  Logger2.get().warning(DialogHost.TAG, "Over-writing contents of " + target);
               }

               source.renameTo(target);
               source.toString();
               target.toString();
               Logger2 migrationLogger = Logger2.get();
               String migrationTag = DialogHost.TAG;
               migrationLogger.getClass();
            }
         }
      }
   }

   public static void replaceSelectedText(EditText editText, String text) {
      int selectionStart = Math.max(editText.getSelectionStart(), 0);
      int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
      int start = Math.min(selectionStart, selectionEnd);
      selectionEnd = Math.max(selectionStart, selectionEnd);
      editText.getText().replace(start, selectionEnd, text, 0, text.length());
   }

   public static void setDrawableTint(Drawable drawable, int tint) {
      BaseFragment.setTint(drawable, tint);
   }

   public static void setDrawableTintList(Drawable drawable, ColorStateList tint) {
      BaseFragment.setTintList(drawable, tint);
   }

   public static void setDrawableTintMode(Drawable drawable, Mode mode) {
      BaseFragment.setTintMode(drawable, mode);
   }

   public static boolean setLayoutDirectionCompat(Drawable drawable, int direction) {
      if (VERSION.SDK_INT >= 23) {
         return LayoutDirectionApi23.setLayoutDirection(drawable, direction);
      } else {
         if (!setLayoutDirectionFetched) {
            try {
               setLayoutDirectionMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", Integer.TYPE);
               setLayoutDirectionMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
               Log.i("DrawableCompat", "Failed to retrieve setLayoutDirection(int) method", e);
            }

            setLayoutDirectionFetched = true;
         }

         Method method = setLayoutDirectionMethod;
         if (method != null) {
            try {
               method.invoke(drawable, direction);
               return true;
            } catch (Exception e) {
               Log.i("DrawableCompat", "Failed to invoke setLayoutDirection(int) via reflection", e);
               setLayoutDirectionMethod = null;
               return false;
            }
         } else {
            return false;
         }
      }
   }

   // Rethrows a checked exception without declaring it
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
