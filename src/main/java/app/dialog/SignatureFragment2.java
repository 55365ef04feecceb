/*
 * Shows a stored signature image in a dialog, downloading the attachment when there is no local
 * copy. loadSignature reads IMAGE_ATTACHMENT_ID, registers on EventBus and either displays the
 * image or enqueues a priority SignatureAction. onSignatureDownloadEvent then reloads, reports or
 * dismisses according to the status for the same id. Unless READONLY is set, a confirm button is
 * added, and its answer reaches onResult, which dismisses the dialog and sends a true result.
 */
package app.dialog;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.forms.AttachmentException;
import app.forms.SignatureAction;
import app.errors.ErrorMessages;
import app.events.SignatureDownloadEvent;
import app.gadget.ActionClickListener;
import app.maps.ViewFinder;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignatureFragment2 extends BaseDialogFragment implements ResultCallback {
   /**
    * The views are set in createContentView before loadSignature runs, and loadSignature writes to
    * them.
    */
   public ProgressBar progressBar;
   public ImageView signatureView;

   public Button confirmButton;

   @Override
   public final View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
      View view = inflater.inflate(2131492928, null, false);
      signatureView = view.findViewById(R.id.signature_image);
      progressBar = view.findViewById(R.id.progressBar);
      loadSignature();

      return view;
   }

   public final void loadSignature() {
      int imageAttachmentId = getIntArg(0, "IMAGE_ATTACHMENT_ID");
      // An id of 0, the default when the argument is absent, loads nothing and skips registration.
      if (imageAttachmentId == 0) return;

      EventBus eventBus = EventBus.getDefault();
      // loadSignature runs again after a successful download event, and EventBus rejects a second
      // registration of the same subscriber.
      if (!eventBus.isRegistered(this))
         eventBus.register(this);

      Uri imageUri = null;
      // If the URI lookup fails, the error is shown and imageUri stays null, so control falls
      // through to the download branch.
      try {
         imageUri = HeliosMobile.instance.session.getAttachmentUri(imageAttachmentId);
      } catch (AttachmentException e) {
         String error = "Chyba načítání obrázku podpisu: \"" + ErrorMessages.describe(e) + "\"";
         ViewFinder.showError(getContext(), null, error);
      }

      if (imageUri != null) {
         // Obrázek je k dispozici, zobrazíme jej
         signatureView.setImageURI(imageUri);
         progressBar.setVisibility(View.GONE);
      } else {
         // Nutno obrázek stáhnout
         AttachmentDownloadService downloadService = HeliosMobile.instance.session.attachmentService;
         // Without a download service nothing is enqueued, and the progress bar stays visible.
         if (downloadService != null)
            downloadService.enqueuePriorityTask(
                  new SignatureAction(
                        downloadService, imageAttachmentId, ScopeType.Internal));
      }
   }

   @Override
   public final void onDestroyView() {
      // Matches the registration made in loadSignature, so no events arrive after the view is
      // gone.
      EventBus.getDefault().unregister(this);
      super.onDestroyView();
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Adds these two to the window's flags.
      getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSignatureDownloadEvent(SignatureDownloadEvent ev) {
      // Kontrola identity atachmentID
      int imageAttachmentId = getIntArg(0, "IMAGE_ATTACHMENT_ID");
      // Events for other attachment ids are ignored.
      if (ev.attachmentId != imageAttachmentId) return;

      // Status 1 reloads and shows the image, 2 dismisses and shows a message, 3 only dismisses;
      // any other status is ignored.
      switch ((ev.status - 1)) {
         case 0: loadSignature(); break;
         case 1:
            dismiss();
            ViewFinder.showMessage(getContext(), null, 2131755596);
            break;
         case 2: dismiss(); break;
      }
   }

   @Override
   public final List createButtons(LayoutInflater inflater, LinearLayout parent) {
      // A read-only dialog gets no buttons at all.
      if (getBooleanArg("READONLY"))
         return Collections.emptyList();

      confirmButton = (Button) inflater.inflate(2131493026, parent, false);
      confirmButton.setText(2131755139);
      // The click is routed through ActionClickListener, and the confirmation answer comes back
      // through onResult.
      confirmButton.setOnClickListener(new ActionClickListener(10, this));

      return Collections.singletonList(confirmButton);
   }

   @Override
   public final void onResult(int requestCode, int resultCode, Object resultValue) {
      // Only result code 1 for this fragment's id is handled; an answer of 2 dismisses and sends
      // true, and any other answer leaves the dialog open.
      if ((requestCode != getId()) || (resultCode != 1)) return;
      IntPair qres = (IntPair) resultValue;
      if (qres.first == 2) {
         dismiss();
         sendResult(true);
      }
   }
}
