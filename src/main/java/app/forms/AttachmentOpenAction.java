/*
 * Downloads an attachment and, when openAfterDownload is set, opens it. That one flag decides
 * whether confirmation is required, whether a notification is shown and whether the warning and
 * open broadcasts are sent. When the flag is false, handleSuccess and showWarning do nothing. Both
 * broadcasts are also skipped once the service has been stopped.
 */
package app.forms;

import androidx.annotation.NonNull;

import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

/**
 * Open (and download if needed) the attachment.
 */
public final class AttachmentOpenAction extends AttachmentOperation {
    public final AttachmentDownloadService service;
    public final boolean openAfterDownload;

    public AttachmentOpenAction(AttachmentDownloadService service, int attachmentId, ScopeType storageType, boolean openAfterDownload) {
        super(service, attachmentId, storageType);
        this.service = service;
        this.openAfterDownload = openAfterDownload;
    }

    @Override
    public final void handleSuccess(AttachmentStorage file) {
        // No open broadcast is sent after the service has been stopped, even though the file is
        // already stored.
        if (openAfterDownload && !service.stopped) {
            file.broadcastOpen(service.user);
        }
    }

    @Override
    public final void showWarning() {
        if (openAfterDownload && !service.stopped) {
            AttachmentDownloadService.sendBroadcastMessage(service, service.getString(2131755054), true);
        }
    }

    @Override
    public final boolean requiresConfirmation() {
        return openAfterDownload;
    }

    @Override
    public final int titleResId() {
        return 2131755052;
    }

    @Override
    public final boolean showsNotification() {
        return openAfterDownload;
    }

    @NonNull
    @Override
    public final String toString() {
        // Attachment 42 gives ATT_42; the print and signature operations use the PRINT_ and
        // SIGNATURE_ prefixes instead.
        return "ATT_" + attachmentId;
    }
}
