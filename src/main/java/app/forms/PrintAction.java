/*
 * Opens a print file that is already stored on the device. fetchContent returns the given file
 * name without contacting the server, and createFile places the file in internal storage under a
 * 64-bit key built from two ints. Errors and warnings are always broadcast with a notification.
 * Success sends the open broadcast unless the service has stopped.
 */
package app.forms;

import androidx.annotation.NonNull;

import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;

/**
 * Open precached and stored print file.
 */
public final class PrintAction implements AttachmentCallback {
    public final String fileName;
    public final AttachmentDownloadService service;
    public final long key;

    public PrintAction(AttachmentDownloadService service, int table, int id, String fileName) {
        this.service = service;
        this.fileName = fileName;
        // first value in the low 32 bits, second one in the high 32 bits
        key = Integer.toUnsignedLong(table) | Integer.toUnsignedLong(id) << 32;
    }

    @Override
    public final boolean requiresConfirmation() {
        return true;
    }

    @Override
    public final void hideProgress() {
        /* nothing doing */
    }

    @Override
    public final void onError(Exception e) {
        AttachmentDownloadService.sendBroadcastMessage(service, service.getString(2131755436) + e.getMessage(), true);
    }

    @Override
    public final void showWarning() {
        AttachmentDownloadService.sendBroadcastMessage(service, service.getString(2131755441), true);
    }

    @Override
    public final void handleSuccess(AttachmentStorage file) {
        if (!service.stopped) {
            file.broadcastOpen(service.user);
        }
    }

    @Override
    public final AttachmentStorage createFile() {
        // Table 3 with id 7 gives key 30064771075, which is 7 shifted left 32 bits plus 3. A
        // negative id sets the top bit, so the key becomes negative and the storage counts as
        // temporary.
        return AttachmentStorage.create(ScopeType.Internal, key, service.user, service);
    }

    @Override
    public final String fetchContent() {
        return fileName;
    }

    @NonNull
    @Override
    public final String toString() {
        return "PRINT_" + key;
    }
}
