package app.forms;

import androidx.annotation.NonNull;

import app.events.SignatureDownloadEvent;

import org.greenrobot.eventbus.EventBus;

import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

/**
 * Attachment operation that reports its outcome by posting a {@link SignatureDownloadEvent}.
 */
public final class SignatureAction extends AttachmentOperation {

    public SignatureAction(AttachmentDownloadService service, int attachmentId, ScopeType storageType) {
        super(service, attachmentId, storageType);
    }

    /**
     * Success posts a SignatureDownloadEvent with outcome 1 and the warning path posts one with outcome 2;
     * no file is opened.
     */
    @Override
    public final void handleSuccess(AttachmentStorage file) {
        EventBus.getDefault().post(new SignatureDownloadEvent(attachmentId, 1));
    }

    @Override
    public final void showWarning() {
        EventBus.getDefault().post(new SignatureDownloadEvent(attachmentId, 2));
    }

    @Override
    public final boolean requiresConfirmation() {
        return true;
    }

    @Override
    public final int titleResId() {
        return 2131755592;
    }

    /**
     * Always notifies and always asks for confirmation, unlike AttachmentOpenAction.
     */
    @Override
    public final boolean showsNotification() {
        return true;
    }

    @NonNull
    @Override
    public final String toString() {
        return "SIGNATURE_" + attachmentId;
    }
}
