/*
 * Static helpers for the app: they build MessageDialog alerts, hash and check offline login
 * passwords, copy map state between Bundles, do spherical distance and offset maths on LatLng
 * points, and wrap several Android and WorkManager APIs for older platform levels. Most methods
 * stand alone, but checkOfflineLogin reads the password format that updateCredentials writes, and
 * circlePoints builds on computeOffset. The only shared state is the four static fields that cache
 * reflective Drawable layout-direction methods between calls. The class is abstract only because
 * of five instance hooks that subclasses must supply.
 */
package app.maps;

import app.dialog.MessageDialog;
import androidx.core.provider.FontRequest;

import androidx.core.util.Preconditions;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import app.errors.ErrorMessages;

import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.WrappedDrawable;

import keymap.DeviceIdentity;

import app.auth.InvalidCredentialsException;
import app.auth.UserCredentials;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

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
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.emoji2.text.DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28;
import androidx.emoji2.text.FontRequestEmojiCompatConfig;
import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.SecureRandom;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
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

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.Logger;
import androidx.work.NetworkType;


/**
 * Apart from the five abstract hooks further down, every member is static, so callers need no
 * instance.
 */
public abstract class ViewFinder {
   /**
    * Builds an HTML about dialog by filling placeholders in one template resource with the app
    * version, device name, device ID and two library texts.
    */
   public static void showAboutDialog(Context context) {
      String version;
      try {
         // The version text is versionName followed by versionCode in parentheses; if the lookup
         // fails the text becomes "??".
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
      // Any failure while reading the device ID puts the exception message in its place, so the
      // dialog still opens.
      try {
         deviceId = HeliosMobile.getAppDeviceId();
      } catch (Exception e) {
         deviceId = e.getMessage();
      }

      // In demo mode the placeholder ID is swapped for a resource text before it is shown.
      if ("DEMO_MODE_ID".equals(deviceId)) {
         deviceId = context.getString(2131755183);
      }

      // replaceFirst fills only the first occurrence of each placeholder in the template.
      String message = context.getString(2131755037).replaceFirst("APP_VERSION", version).replaceFirst("DEVICE_NAME", DeviceIdentity.currentDeviceName()).replaceFirst("DEVICE_ID", deviceId).replaceFirst("LIBRARY_LIST", context.getString(2131755036)).replaceFirst("LIBRARY_LICENCES", context.getString(2131755035));
      MessageDialog dialog = new MessageDialog(context, (Fragment)null, 0, 0, false, true, title, message);
      dialog.useHtml = true;
      dialog.enableScanCodeCollector = true;
      dialog.showFragment(0, 0);
   }

   public static void showCustomDialog(Fragment fragment, int requestCode, int dialogId, int iconType, int[] buttons, boolean cancelable, String title, int messageRes, String... formatArgs) {
      String message;
      // getString without arguments returns the raw text, so a message with no format arguments is
      // never run through the formatter.
      if (formatArgs.length > 0) {
         message = fragment.getString(messageRes, (Object[])formatArgs);
      } else {
         message = fragment.getString(messageRes);
      }

      MessageDialog dialog = new MessageDialog(fragment.getActivity(), fragment, 3, iconType, cancelable, false, title, message);
      // Custom buttons are attached only while the built dialog reports mode 3; any other mode
      // throws before the dialog is shown.
      if (dialog.mode == 3) {
         dialog.customButtons = buttons;
         dialog.showFragment(requestCode, dialogId);
      } else {
         throw new UnsupportedOperationException("Vlastní tlačítka jen v custom režimu!");
      }
   }

   public static void showAlert(Context context, int titleRes, int messageRes) {
      String title = context.getString(titleRes);
      // The empty argument array still sends the message through the formatter, unlike the plain
      // getString used elsewhere.
      String[] noArgs = new String[0];
      showError(context, title, context.getString(messageRes, (Object[])noArgs));
   }

   public static void showError(Context context, Throwable exception) {
      // The stack trace is printed first; the null title makes showError fall back to its default
      // title.
      exception.printStackTrace();
      showError(context, (String)null, ErrorMessages.describe(exception));
   }

   public static void showMessage(Context context, String title, int messageRes, String... formatArgs) {
      showError(context, title, context.getString(messageRes, (Object[])formatArgs));
   }

   public static void showError(Context context, String title, String message) {
      // With no Context there is nothing to host a dialog, so the message goes out as the current
      // user's error broadcast instead.
      if (context == null) {
         HeliosMobile.getCurrentUser().sendErrorBroadcast(message);
      } else {
         String dialogTitle;
         // A null title is replaced by a fixed resource title, and the dialog uses mode 2, the
         // same mode showDialog uses for errors.
         if (title == null) {
            dialogTitle = context.getString(2131755198);
         } else {
            dialogTitle = title;
         }

         (new MessageDialog(context, (Fragment)null, 2, 0, false, false, dialogTitle, message)).showFragment(0, 0);
      }
   }

   /**
    * Shows a mode 0 dialog with the given texts as they are, neither cancelable nor HTML.
    */
   public static void showMessageDialog(Context context, String title, String message) {
      (new MessageDialog(context, (Fragment)null, 0, 0, false, false, title, message)).showFragment(0, 0);
   }

   /**
    * Always cancelable and HTML, with a fixed title; the error flag chooses mode 2 over mode 0,
    * and onlySettings is set on the dialog before it is shown.
    */
   public static void showDialog(Fragment fragment, int requestCode, int dialogId, boolean error, boolean onlySettings, int messageRes, String... formatArgs) {
      String title = fragment.getString(2131755458);
      String message;
      if (formatArgs.length > 0) {
         message = fragment.getString(messageRes, (Object[])formatArgs);
      } else {
         message = fragment.getString(messageRes);
      }

      MessageDialog dialog = new MessageDialog(fragment.getActivity(), fragment, error ? 2 : 0, 0, true, true, title, message);
      dialog.onlySettingsButton = onlySettings;
      dialog.showFragment(requestCode, dialogId);
   }

   /**
    * Fragment-hosted mode 1 dialog whose title and message both come from resources; format
    * arguments are applied only when some are given.
    */
   public static void showDialog(Fragment fragment, int requestCode, int dialogId, int iconType, boolean cancelable, boolean html, int titleRes, int messageRes, String... formatArgs) {
      String message;
      if (formatArgs.length > 0) {
         message = fragment.getString(messageRes, (Object[])formatArgs);
      } else {
         message = fragment.getString(messageRes);
      }

      String title = fragment.getString(titleRes);
      (new MessageDialog(fragment.getActivity(), fragment, 1, iconType, cancelable, html, title, message)).showFragment(requestCode, dialogId);
   }

   public static final PackageInfo findPackage(PackageManager manager, String packageName) {
      PackageInfo packageInfo;
      try {
         // From API 33 the PackageInfoFlags overload is used; an uninstalled package yields null
         // instead of an exception.
         if (VERSION.SDK_INT >= 33) {
            packageInfo = manager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0));
         } else {
            packageInfo = manager.getPackageInfo(packageName, 0);
         }
         Intrinsics.checkNotNull(packageInfo);
      } catch (NameNotFoundException e) {
         packageInfo = null;
      }

      return packageInfo;
   }

   /**
    * The checks run in order: storage present, user name equal to the stored one (a null user
    * never matches), a hash stored, and then the password matching it. The failure codes are 1 for
    * a user mismatch, 3 for no stored hash and 2 for a wrong or null password.
    */
   public static void checkOfflineLogin(UserCredentials storage, String user, String password) {
      if (storage != null) {
         if (user != null && user.equals(storage.getUsername())) {
            String storedHash = storage.getPasswordHash();
            if (storedHash == null) {
               throw sneakyThrow(new InvalidCredentialsException(HeliosMobile.instance.getString(2131755640), 3));
            } else if (password == null || !checkPassword(password, storedHash)) {
               throw sneakyThrow(new InvalidCredentialsException(HeliosMobile.instance.getString(2131755641), 2));
            }
         } else {
            throw sneakyThrow(new InvalidCredentialsException(HeliosMobile.instance.getString(2131755642), 1));
         }
      } else {
         throw new NullPointerException("Login storage je null");
      }
   }

   /** Deleting an initialization needs the credentials stored with it; wrong ones throw InvalidCredentialsException. */
   public static void unregisterInitialization(cz.quamefen.heliosmobile.db.entities.InitializeEntity entity, String user, String password) {
      checkOfflineLogin(entity, user, password);
   }

   /** The icon beside the login form's password field shows or hides the typed password. */
   public static void showLoginGuide(Activity activity) {
      EditText password = activity.findViewById(cz.quamefen.heliosmobile.R.id.userlogin_edit_password);
      // Toggles the field between masked and plain text by swapping its transformation method.
      boolean hidden = password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod;
      password.setTransformationMethod(hidden ? null : new android.text.method.PasswordTransformationMethod());
      // Moves the cursor back to the end of the text after the switch, so typing continues after
      // the last character.
      password.setSelection(password.length());
   }

   /**
    * Each reflective Method is paired with a fetched flag, so the lookup is tried at most once
    * while the class stays loaded; a Method that fails when invoked is set back to null and is not
    * retried.
    */
   public static Method getLayoutDirectionMethod;
   public static boolean getLayoutDirectionFetched;
   public static Method setLayoutDirectionMethod;
   public static boolean setLayoutDirectionFetched;

   /**
    * From API 23 the drawable is returned as it is; below that it is wrapped through
    * DrawableCompat, and one that is already a WrappedDrawable is not wrapped again.
    */
   public static Drawable wrapDrawable(Drawable drawable) {
      if (VERSION.SDK_INT >= 23) {
         return drawable;
      } else {
         if (!(drawable instanceof WrappedDrawable)) {
            drawable = DrawableCompat.wrap(drawable);
         }

         return drawable;
      }
   }

   /**
    * Values live in a nested "map_state" Bundle; returns null when that nested Bundle is absent.
    */
   public static Parcelable getParcelableFromMapState(String key, Bundle bundle) {
      ClassLoader classLoader = ViewFinder.class.getClassLoader();
      Intrinsics.checkNotNull(classLoader);
      // The class loader is set on both the outer and the nested Bundle so that unparcelling can
      // resolve the Parcelable types visible to this class.
      bundle.setClassLoader(classLoader);
      Bundle mapState = bundle.getBundle("map_state");
      if (mapState == null) {
         return null;
      } else {
         mapState.setClassLoader(classLoader);
         return mapState.getParcelable(key);
      }
   }

   /**
    * Copies three Parcelables from the source's nested map state and two top-level entries. A null
    * Bundle makes the call do nothing, and keys missing from the source leave the target's values
    * untouched.
    */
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

         // These two entries are copied at the top level, not inside map_state.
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
      Intrinsics.checkNotNull(classLoader);
      bundle.setClassLoader(classLoader);
      // Reuses an existing nested Bundle or creates one; putting it back afterwards is what
      // attaches a newly created one to the outer Bundle.
      Bundle existingState = bundle.getBundle("map_state");
      Bundle mapState = existingState;
      if (existingState == null) {
         mapState = new Bundle();
      }

      mapState.setClassLoader(classLoader);
      mapState.putParcelable(key, value);
      bundle.putBundle("map_state", mapState);
   }

   /**
    * Subclasses supply these certificate and reflection hooks; none of the static helpers here
    * call them.
    */
   public abstract List validateCertificateChain(String hostname, List chain) throws SSLPeerUnverifiedException;

   public abstract Method findFieldAccessor(Class type, Field field);

   public abstract Constructor findConstructor(Class type);

   public abstract String[] getDeclaredFieldNames(Class type);

   public abstract boolean isSupportedClass(Class type);

   /**
    * Returns the SHA-1 digest of the UTF-8 text as 40 upper-case hex characters, two per digest
    * byte.
    */
   public static String hashSha1(String text) {
      try {
         MessageDigest digest = MessageDigest.getInstance("SHA-1");
         byte[] bytes = text.getBytes("UTF-8");
         digest.update(bytes, 0, bytes.length);
         byte[] hash = digest.digest();
         char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
         char[] hex = new char[hash.length * 2];

         for(int index = 0; index < hash.length; ++index) {
            // Masking with 255 undoes sign extension: byte -81 becomes 175, whose high nibble 10
            // gives 'A' and low nibble 15 gives 'F'.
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

   /** The password's salted PBKDF2 hash, stored as "salt:hash" in Base64. */
   public static String hashPassword(String password) {
      // A fresh 16-byte salt is drawn on each call, so the same password hashes differently each
      // time. The salt encodes to 24 Base64 characters and the 20-byte hash to 28, giving a
      // 53-character stored value.
      byte[] salt = new byte[16];
      new SecureRandom().nextBytes(salt);
      return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(pbkdf2(password, salt), Base64.NO_WRAP);
   }

   /** Whether the password matches a stored hash: a salted one, or a bare SHA-1 one that an earlier version stored. */
   public static boolean checkPassword(String password, String storedHash) {
      if (storedHash == null) {
         return false;
      }
      // Base64 never produces a colon, so the first colon separates salt from hash; a value with
      // no colon is compared as an upper-case SHA-1 hex string.
      int colon = storedHash.indexOf(':');
      if (colon < 0) {
         return hashSha1(password).equals(storedHash);
      }
      byte[] salt = Base64.decode(storedHash.substring(0, colon), Base64.NO_WRAP);
      // Rehashes the candidate with the stored salt and compares the resulting bytes with the
      // stored hash.
      return MessageDigest.isEqual(pbkdf2(password, salt), Base64.decode(storedHash.substring(colon + 1), Base64.NO_WRAP));
   }

   private static byte[] pbkdf2(String password, byte[] salt) {
      try {
         // Runs 20000 iterations and asks for a 160-bit key, which gives 20 bytes.
         PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 20000, 160);
         return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
      } catch (Exception e) {
         e.printStackTrace();
         throw new UnsupportedOperationException("Chyba kódování přihlašovacích údajů.");
      }
   }

   /**
    * Each argument is checked before anything is written; then the salted hash is stored before
    * the user name, in the format checkPassword reads back.
    */
   public static void updateCredentials(UserCredentials storage, String user, String password) {
      if (storage == null) {
         throw new NullPointerException("Login storage je null");
      } else if (user == null) {
         throw new NullPointerException("Uživatel je null");
      } else if (password == null) {
         throw new NullPointerException("Heslo je null");
      } else {
         storage.setPasswordHash(hashPassword(password));
         storage.setUsername(user);
      }
   }

   /**
    * Orders nulls before any value: (null, "a") gives -1, ("a", null) gives 1, and two nulls give
    * 0.
    */
   public static int compareNullable(Comparable first, Comparable second) {
      if (first != null && second != null) {
         return first.compareTo(second);
      } else if (first == null && second == null) {
         return 0;
      } else if (first == null && second != null) {
         return -1;
      } else {
         // Only the case of a non-null first and a null second reaches here, so this yields 1.
         return first != null && second == null ? 1 : 0;
      }
   }

   /**
    * Returns null when no system-installed emoji font provider is found or its signatures cannot
    * be read.
    */
   public static FontRequestEmojiCompatConfig createEmojiCompatConfig(Context context) {
      Object helper;
      // The API 28 helper is chosen from API 28 on; both are called through the base helper's
      // getSigningSignatures.
      if (VERSION.SDK_INT >= 28) {
         helper = new DefaultEmojiCompatConfigHelper_API28();
      } else {
         helper = new DefaultEmojiCompatConfigHelper();
      }

      PackageManager packageManager = context.getPackageManager();
      Preconditions.checkNotNull(packageManager, "Package manager required to locate emoji font provider");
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

      FontRequest fontRequest = null;
      if (providerInfo != null) {
         try {
            String authority = providerInfo.authority;
            String packageName = providerInfo.packageName;
            Signature[] signatures = ((DefaultEmojiCompatConfigHelper)helper).getSigningSignatures(packageManager, packageName);
            // All of the provider's signatures go into one certificate set; FontRequest takes a
            // list of sets, hence the singletonList.
            ArrayList certificates = new ArrayList();
            int count = signatures.length;

            for(int index = 0; index < count; ++index) {
               certificates.add(signatures[index].toByteArray());
            }

            List certificateSets = Collections.singletonList(certificates);
            fontRequest = new FontRequest(authority, packageName, "emojicompat-emoji-font", certificateSets);
         } catch (NameNotFoundException e) {
            Log.wtf("emoji2.text.DefaultEmojiConfig", e);
            fontRequest = null;
         }
      }

      if (fontRequest != null) {
         return new FontRequestEmojiCompatConfig(context, fontRequest);
      } else {
         return null;
      }
   }

   /**
    * Builds a ring of points around a centre at the given radius in metres, spaced by equal
    * headings.
    */
   public static final List circlePoints(LatLng center, double radius, int count) {
      Intrinsics.checkNotNullParameter(center, "center");
      double step = 360.0D / (double)count;
      ArrayList points = new ArrayList();
      if (count >= 0) {
         int index = 0;

         while(true) {
            // The index runs from 0 to count inclusive, giving count + 1 points. With count 4 the
            // headings are 0, 90, 180, 270 and 360, so the last point repeats the first and closes
            // the ring; a negative count gives an empty list.
            points.add(computeOffset(center, radius, (double)index * step));
            if (index == count) {
               break;
            }

            ++index;
         }
      }

      return points;
   }

   /**
    * The returned constraints hold work back until a connected network is available.
    */
   public static Constraints createConstraints() {
      Set triggers = new LinkedHashSet();
      Object uriTriggers;
      if (VERSION.SDK_INT >= 24) {
         uriTriggers = CollectionsKt.toSet(triggers);
      } else {
         uriTriggers = Collections.emptySet();
      }

      // WorkManager 2.7.1 builds constraints through its Builder; the set of URI triggers stays empty
      return new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
   }

   public static Data createInputData(int initId, String user, String password, boolean checkCertificate) {
      HashMap values = new HashMap();
      // Stores the initialization ID, user name, password and certificate-check flag under fixed
      // keys for a worker to read.
      values.put("INIT_ID", initId);
      values.put("USER", user);
      values.put("PASSWORD", password);
      values.put("CHECK_CERT", checkCertificate);
      Data data = new Data(values);
      // Serialises the values once, as Data.Builder.build does, so a value set that Data cannot
      // hold fails here.
      Data.toByteArrayInternal(data);
      return data;
   }

   /**
    * Great-circle distance in metres by the haversine formula. Two equator points one degree of
    * longitude apart give a half-angle sine of 0.0087265, an asin of 0.0087266, and 0.0174533 ×
    * 6371009 ≈ 111195 m.
    */
   public static final double distanceBetween(LatLng position, LatLng other) {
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

   // Point at the given distance (metres) and heading (degrees) from a centre, on a sphere of the Earth's mean radius
   public static LatLng computeOffset(LatLng center, double distance, double heading) {
      // Angular distance in radians: 111195 m gives 0.017453. With centre (0, 0) and heading 90,
      // sinLatitude is 0 and the atan2 yields 0.017453, so the result is (0, 1).
      double angle = distance / 6371009.0D;
      double bearing = Math.toRadians(heading);
      double latitude = Math.toRadians(center.latitude);
      double sinLatitude = Math.cos(angle) * Math.sin(latitude) + Math.sin(angle) * Math.cos(latitude) * Math.cos(bearing);
      double longitudeDelta = Math.atan2(Math.sin(angle) * Math.cos(latitude) * Math.sin(bearing), Math.cos(angle) - Math.sin(latitude) * sinLatitude);
      return new LatLng(Math.toDegrees(Math.asin(sinLatitude)), center.longitude + Math.toDegrees(longitudeDelta));
   }

   /**
    * Searches only the children of a ViewGroup, each child together with its descendants, and
    * returns the first match in child order. The view itself is never matched, and a view that is
    * not a group gives null.
    */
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

   /**
    * Returns -1 when the device has no cameras.
    */
   public static int findCameraId(int requestedId) {
      int cameraCount = Camera.getNumberOfCameras();
      if (cameraCount == 0) {
         Log.w("u1.c", "No cameras!");
         return -1;
      } else {
         boolean explicitRequest;
         // A non-negative ID is treated as an explicit request and used as it is; a negative one
         // asks for the first back-facing camera, facing value 0.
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

         // If the loop finds no back-facing camera, cameraId ends equal to cameraCount; that falls
         // back to camera 0. An explicit ID out of range gives -1.
         if (cameraId < cameraCount) {
            return cameraId;
         }

         if (explicitRequest) {
            return -1;
         }

         return 0;
      }
   }

   /**
    * From API 23 the platform method is called directly; below that it is reached by reflection
    * and cached, and 0 is returned when it is unavailable or throws.
    */
   public static int getLayoutDirectionCompat(Drawable drawable) {
      if (VERSION.SDK_INT >= 23) {
         return drawable.getLayoutDirection();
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

   /**
    * Height hidden by system bars at the bottom, taken as the real display height minus the usable
    * height: 2400 real and 2274 usable give 126. It is 0 when the two match, as with bars at the
    * side.
    */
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

   /**
    * Folds a value into a running hash with multiplier 37; a null adds nothing beyond the
    * multiply, so combineHash(17, null) is 629 and combineHash(1, 5) is 42.
    */
   public static int combineHash(int hash, Object value) {
      if (value == null) {
         return hash * 37;
      } else if (value.getClass().isArray()) {
         // Arrays are folded element by element, nested ones recursively, so an array hashes the
         // same as combining its elements one after another.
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
         // Uses the activity's content root for the window token; any failure is printed and
         // swallowed.
         hideKeyboardFromView(activity, activity.findViewById(android.R.id.content));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public static void hideKeyboardFromView(Activity activity, View view) {
      try {
         // "input_method" is the InputMethodManager service name; a missing view or service ends
         // in the printed exception instead of a crash.
         InputMethodManager manager = (InputMethodManager)activity.getSystemService("input_method");
         manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Moves WorkManager's database from the default database directory into the no-backup files
    * directory. This happens from API 23 only, and only while the database still exists at the
    * default path.
    */
   public static final void migrateWorkDatabase(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      File databasePath = context.getDatabasePath("androidx.work.workdb");
      Intrinsics.checkNotNullExpressionValue(databasePath, "context.getDatabasePath(WORK_DATABASE_NAME)");
      int sdkInt = VERSION.SDK_INT;
      if (sdkInt >= 23 && databasePath.exists()) {
         Logger logger = Logger.get();
         String tag = Logger.tagWithPrefix("WrkDbPathHelper");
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
               noBackupPath = new File(context.getNoBackupFilesDir(), "androidx.work.workdb");
            }

            // The journal, shared-memory and write-ahead-log side files move along with the main
            // database file.
            String[] suffixes = new String[]{"-journal", "-shm", "-wal"};
            int capacity = MapsKt.mapCapacity(suffixes.length);
            int initialCapacity = capacity < 16 ? 16 : capacity;
            Map extraFiles = new LinkedHashMap(initialCapacity);
            for (String suffix : suffixes) {
               extraFiles.put(new File(defaultPath.getPath() + suffix), new File(noBackupPath.getPath() + suffix));
            }

            Pair databasePair = new Pair(defaultPath, noBackupPath);
            if (extraFiles.isEmpty()) {
               paths = MapsKt.mapOf(databasePair);
            } else {
               // The LinkedHashMap keeps insertion order, so the side files are moved before the
               // main database file.
               LinkedHashMap allFiles = new LinkedHashMap(extraFiles);
               allFiles.put(defaultPath, noBackupPath);
               paths = allFiles;
            }
         } else {
            paths = Collections.emptyMap();
         }

         for (Object item : paths.entrySet()) {
            Map.Entry entry = (Map.Entry)item;
            File source = (File)entry.getKey();
            File target = (File)entry.getValue();
            // A source that does not exist is skipped; an existing target is overwritten after a
            // warning is logged.
            if (source.exists()) {
               if (target.exists()) {
                  Logger.get().warning(Logger.tagWithPrefix("WrkDbPathHelper"), "Over-writing contents of " + target);
               }

               source.renameTo(target);
               source.toString();
               target.toString();
               Logger migrationLogger = Logger.get();
               String migrationTag = Logger.tagWithPrefix("WrkDbPathHelper");
               migrationLogger.getClass();
            }
         }
      }
   }

   public static void insertText(EditText editText, String text) {
      // A missing selection (-1) is clamped to 0, and a reversed selection is put in order:
      // selection 5..2 replaces 2..5. An empty selection inserts the text at the cursor.
      int selectionStart = Math.max(editText.getSelectionStart(), 0);
      int selectionEnd = Math.max(editText.getSelectionEnd(), 0);
      int start = Math.min(selectionStart, selectionEnd);
      selectionEnd = Math.max(selectionStart, selectionEnd);
      editText.getText().replace(start, selectionEnd, text, 0, text.length());
   }

   public static void setDrawableTint(Drawable drawable, int tint) {
      // These three tint helpers just forward to DrawableCompat.
      DrawableCompat.setTint(drawable, tint);
   }

   public static void setDrawableTintList(Drawable drawable, ColorStateList tint) {
      DrawableCompat.setTintList(drawable, tint);
   }

   public static void setDrawableTintMode(Drawable drawable, Mode mode) {
      DrawableCompat.setTintMode(drawable, mode);
   }

   /**
    * From API 23 it returns the platform's result. Below that it returns true whenever the
    * reflective call succeeds, and false when the method is unavailable or throws; after a throw,
    * later calls skip reflection.
    */
   public static boolean setLayoutDirectionCompat(Drawable drawable, int direction) {
      if (VERSION.SDK_INT >= 23) {
         return drawable.setLayoutDirection(direction);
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
      // Callers write "throw sneakyThrow(...)", so the compiler sees a throw statement; the return
      // value is never produced, and T is inferred as an unchecked type at each call site.
      throw (T) thrown;
   }
}
