package app.dialog;

import android.net.Uri;

import java.util.Collections;

/**
 * Wraps the saved signature image URI as a one-item attachment listing and records the owner's
 * TARGET_FOLDER argument.
 */
public final class SignatureFileTask extends app.forms.AttachmentListing {

    public final int targetFolder;

    public SignatureFileTask(SignatureFragment owner, Uri save) {
        super(Collections.singletonList(save), true, false);

        targetFolder = owner.getIntArg(-1, "TARGET_FOLDER");
    }
}
