/*
 * Runs a camera barcode scan inside a dialog fragment built on a DecoratedBarcodeView, with a
 * torch button and a camera-permission flow. onCreate creates the camera and beep helpers and
 * registers the permission launcher. createContentView fills binding, and onViewCreated chooses
 * single or continuous decoding from the scan mode, sets up the torch button and, without camera
 * permission, posts a task to the view. Permission answers arrive through the launcher callback or
 * through onResult from MessageDialog, and lead to resumeScanning, a rationale dialog or
 * dismissal. binding exists only between createContentView and onDestroyView.
 */
package app.dialog;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageButton;

import app.barcode.ScanMode;
import com.journeyapps.barcodescanner.camera.CameraManager;
import app.databinding.AttachmentChooserBinding;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import app.dispatch2.ActionDispatcher;
import app.gadget.ActionClickListener;
import androidx.core.content.ContextCompat;
import android.content.pm.PackageManager;
import app.menu.HeaderList;
import app.printer.TaskRunner;
import app.settings.AppSettings;
import app.timing.Durations;
import kotlin.time.DurationUnit;
import app.timing.ValueTimeMark;
import app.ui2.ViewActionRunnable;
import app.maps.ViewFinder;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import cz.quamefen.heliosmobile.HeliosMobile;

import java.util.List;

/**
 * Fragment zajišťuje implementaci vlastního skenování nad kamerou
 */
public final class BarcodeScannerFragment extends ScanBaseFragment implements ResultCallback {

   /**
    * updateScanCount shows the counted message only when the counter is above this threshold, so
    * with 0 a counter of 0 selects the "nothing scanned" text.
    */
   public static final int MIN_COUNT;
   public static final long RESTART_DELAY;
   public static final long SCAN_DELAY;

   static {
      MIN_COUNT = 0;
      int durationInit = Durations.zero;
      DurationUnit seconds = DurationUnit.SECONDS;
      // Both delays hold whatever Durations.toDuration returns for 3 and 1 seconds, stored as long
      // values.
      RESTART_DELAY = Durations.toDuration(3, seconds);
      SCAN_DELAY = Durations.toDuration(1, seconds);
   }

   /**
    * Dialog byl zrušen
    */
   public boolean cancelled;

   /**
    * The initial torch state comes from the saved preference SW_BARCODE_TORCH, defaulting to
    * false; updateTorchButton writes it back.
    */
   public boolean torchEnabled =
         AppSettings.getPreferences(HeliosMobile.instance).getBoolean("SW_BARCODE_TORCH", false);
   /**
    * Incremented by each resumeScanning with the torch on, and the new value is handed to the
    * delayed ViewActionRunnable, so each resume schedules with a fresh number.
    */
   public int flashAttempts;
   public ValueTimeMark scanner;
   public AttachmentChooserBinding binding;

   public CameraManager cameraManager;
   public com.google.zxing.client.android.BeepManager beepManager;
   /**
    * The same dispatcher instance is given to the barcode view in both single and continuous
    * decoding modes.
    */
   public final ActionDispatcher decoderCallback = new ActionDispatcher(9, this);

   public ActivityResultLauncher<String> requestPermissionLauncher;

   public String lastResult;

   /**
    * Zobrazí informační dialog o chybějícím oprávnění ke kameře
    *
    * @param onlySettings Zobrazení jen tlačítka nastavení práv
    */
   public final void showPermissionRationale(boolean onlySettings) {
      // onlySettings picks the message variant for the case where permission can only be granted
      // from the app settings; formatArgs is empty, so the plain getString branch is the one
      // taken.
      Context context = requireContext();
      int messageResId = (onlySettings)
            ? 2131755450
            : 2131755449;
      Object[] formatArgs = new Object[0];
      String title   = context.getString(2131755458);
      String message = (formatArgs.length != 0)
            ? context.getString(messageResId, new Object[]{formatArgs})
            : context.getString(messageResId);
      MessageDialog dialog =
            new MessageDialog(context, this, 2, 0, true, true, title, message);
      dialog.onlySettingsButton = onlySettings;
      // Code 102 is handled in onResult by rechecking the permission, since the user may have
      // changed it in settings.
      dialog.showFragment(0, 102);
   }

   /**
    * With rejected false and a rationale due, an explanation dialog is shown and its answer
    * returns to onResult as code 101; otherwise, including the retry from onResult with rejected
    * true, the system request is launched directly.
    */
   public final void requestCameraPermission(boolean rejected) {
      if (!rejected &&
            shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {

         // Ukáže informační dialog
         Context context = requireContext();
         String title = context.getString(2131755458);
         String message = context.getString(2131755452);

         // onResult ignores any result whose request code differs from this fragment's id.
         new MessageDialog(context, this, 2, 0, true, true, title, message)
               .showFragment(getId(), 101);

      } else {
         // Žádá o povolení práv
         requestPermissionLauncher.launch(Manifest.permission.CAMERA);
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      // registerForActivityResult must be called while the fragment is being created, before it
      // starts, which is why the launcher is registered here.
      super.onCreate(savedInstanceState);
      cameraManager = new CameraManager(requireActivity());
      beepManager = new com.google.zxing.client.android.BeepManager(requireActivity());

      requestPermissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), granted -> {
         // On denial, the rationale dialog shows only the settings button when the system no
         // longer offers to show a rationale.
         if (granted) {
            resumeScanning();
         } else {
            showPermissionRationale(!shouldShowRequestPermissionRationale(Manifest.permission.CAMERA));
         }
      });
   }

   public final AttachmentChooserBinding getBinding() {
      // binding is null before createContentView and after onDestroyView, so access outside that
      // window fails loudly here.
      if (binding == null)
         throw new NullPointerException("Přístup k viewBinding mimo onCreateView a onDestroyView.");
      return binding;
   }

   /**
    * Vytvoření vizuální reprezentace (binding je nutné uvolnit při zničení view)
    */
   @Override
   public final View createContentView(LayoutInflater inflater, Bundle bundle) {

      Dialog d = getDialog();
      // Touches outside do not close the dialog, so only an explicit cancel sets cancelled.
      if (d != null) d.setCanceledOnTouchOutside(false);

      View v = inflater.inflate(2131492929, null, false);
      // missingId follows the lookup order, barcode view first and flash button second, so the
      // exception below names the first required view that is absent.
      int missingId = 2131296347;
      DecoratedBarcodeView barcodeView = (DecoratedBarcodeView) ViewFinder.findChildViewById(v, 2131296347);
      if (barcodeView != null) {
         missingId = 2131296392;
         AppCompatImageButton flashButton = (AppCompatImageButton) ViewFinder.findChildViewById(v, 2131296392);
         if (flashButton != null) {
            binding = new AttachmentChooserBinding((FrameLayout) v, barcodeView, flashButton, 1);
            FrameLayout root = (FrameLayout) getBinding().root;
            return root;
         }
      }
      String resourceName = v.getResources().getResourceName(missingId);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }

   @Override
   public final List createButtons(LayoutInflater inflater, LinearLayout parent) {
      // The dialog gets no button row; null is returned rather than an empty list.
      return null;
   }

   /**
    * Zobrazí hlášení o počtu načtených hodnot
    *
    * @param counter Počet načtených hodnot
    */
   @Override
   public final void updateScanCount(int counter) {
      AttachmentChooserBinding binding = getBinding();
      // Example: counter 3 gives the formatted message with 3 in it; counter 0 gives the plain
      // no-count message.
      String status = (counter > MIN_COUNT)
            ? getString(2131755098, Integer.valueOf(counter))
            : getString(2131755097);
      ((DecoratedBarcodeView) binding.barcodeView).setStatusText(status);
   }

   /**
    * Obnoví skenování
    */
   public final void resumeScanning() {
      ((DecoratedBarcodeView) getBinding().barcodeView).resume();
      // With the torch preference on, the torch action runs 1000 ms after resume, through a
      // ViewActionRunnable carrying the current attempt number.
      if (torchEnabled) {
         flashAttempts++;
         View view = getView();
         // Without a view, before creation or after destruction, nothing is scheduled.
         if (view != null) {
            view.postDelayed(
                  new ViewActionRunnable(flashAttempts, 1, this), 1000L);
         }
      }
   }

   /**
    * Sets the icon to match torchEnabled and persists the state, so the next scanner starts with
    * the same torch setting.
    */
   public final void updateTorchButton() {

      AttachmentChooserBinding binding = getBinding();
      ((AppCompatImageButton) binding.flashButton).setImageResource(
            torchEnabled ? 2131231121 : 2131231120);

      AppSettings.getPreferences(HeliosMobile.instance)
            .edit()
            .putBoolean("SW_BARCODE_TORCH", torchEnabled)
            .apply();
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      // Marks a cancel, such as a back press, as different from a plain dismiss; onDismiss submits
      // the scanned codes only in that case.
      cancelled = true;
   }

   @Override
   public final void onDestroyView() {
      // Cleared before super so that any later getBinding call throws instead of touching a
      // destroyed view.
      binding = null;
      super.onDestroyView();
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      if (cancelled)
         submitScannedCodes();
   }

   @Override
   public final void onPause() {
      // Pausing releases the camera while in the background; onResume resumes it only with
      // permission.
      super.onPause();
      ((DecoratedBarcodeView) getBinding().barcodeView).getBarcodeView().pause();
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Without permission nothing starts here; the task posted in onViewCreated and the
      // permission flow take over.
      if ((ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
         resumeScanning();
      }
   }

   @Override
   public final void onResult(int requestCode, int resultCode, Object resultValue) {
      if (requestCode != getId()) return;
      switch (resultCode) {

         case 101:
            // An answer of 1 retries with rejected true, so the system request is launched without
            // another rationale; any other answer shows the rationale dialog not limited to the
            // settings button.
            if (((IntPair) resultValue).first == 1) {
               requestCameraPermission(true);
            } else {
               showPermissionRationale(false);
            }
            break;

         case 102: // uživatel mohl povolit práva pouze v nastavení aplikace
            // After a possible visit to settings: still denied dismisses the scanner, granted
            // resumes it.
            if (!(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
               dismiss();
            } else {
               resumeScanning();
            }
            break;
      }
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {

      ((DecoratedBarcodeView) getBinding().barcodeView).getStatusView().setGravity(17);
      ((DecoratedBarcodeView) getBinding().barcodeView).getBarcodeView().setDecoderFactory(
            new DefaultDecoderFactory());

      ScanMode mode = getMode();
      // Example: ordinal 0 maps to 1 and, like a null mode (-1), uses decodeSingle; ordinals 1 and
      // 2 map to 2 and 3 and use decodeContinuous; any other value, such as 0 for later ordinals,
      // starts no decoding.
      int modeIndex = (mode == null)
            ? -1
            : ScanModeMap.$SwitchMap$app$barcode$ScanMode[mode.ordinal()];
      ActionDispatcher callback = decoderCallback;
      if (modeIndex != -1 && modeIndex != 1) {
         // Implementace pro multi scan
         if (modeIndex == 2 || modeIndex == 3) {
            ((DecoratedBarcodeView) getBinding().barcodeView).decodeContinuous(callback);
         }
      } else {
         ((DecoratedBarcodeView) getBinding().barcodeView).decodeSingle(callback);
      }

      // Blesk
      if (!requireContext().getPackageManager()
          .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
         // Without flash hardware the torch is forced off and its button hidden; the following
         // updateTorchButton then saves false.
         torchEnabled = false;
         ((AppCompatImageButton) getBinding().flashButton).setVisibility(View.GONE);
      } else {
         ((AppCompatImageButton) getBinding().flashButton).setOnClickListener(new ActionClickListener(11, this));
         ((AppCompatImageButton) getBinding().flashButton).setVisibility(View.VISIBLE);
      }
      updateTorchButton();

      ((DecoratedBarcodeView) getBinding().barcodeView).setTorchListener(new HeaderList(this));

      // The task is posted to the view's message queue, so it runs after the view is attached
      // rather than during onViewCreated.
      if (!(ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED))
         view.post(new TaskRunner(16, this));
   }
}
