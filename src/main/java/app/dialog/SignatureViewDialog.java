/*
 * Launches SignatureFragment2 through FragmentLauncher under the fixed name signature_view_dialog
 * and the caller's tag. The attachment id and the read-only flag are passed as arguments, which
 * the fragment reads back.
 */
package app.dialog;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.activity.BaseActivity;

public final class SignatureViewDialog extends FragmentLauncher {

   public final int imageAttachmentId;
   public final boolean readOnly;

   public SignatureViewDialog(BaseActivity activity,
                              Fragment fragmentManager,
                              String tag,
                              int imageAttachmentId,
                              boolean readOnly) {
      super(activity, fragmentManager, "signature_view_dialog", tag);
      this.imageAttachmentId = imageAttachmentId;
      this.readOnly = readOnly;
   }

   @Override
   public final BaseDialogFragment createFragment() {
      return new SignatureFragment2();
   }

   @Override
   public final boolean fillArguments(Bundle args, int width, int height) {
      // The keys must match those read by SignatureFragment2: with an IMAGE_ATTACHMENT_ID of 0
      // nothing loads, and READONLY true removes the confirm button.
      args.putInt("IMAGE_ATTACHMENT_ID", imageAttachmentId);
      args.putBoolean("READONLY", readOnly);
      return true;
   }
}
