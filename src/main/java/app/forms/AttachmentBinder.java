/*
 * Wraps an AttachmentDownloadService in a Binder, so a client that binds to the service receives
 * the running service instance directly.
 */
package app.forms;

import android.os.Binder;

import androidx.annotation.NonNull;

import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;

/**
 * Used by Android to maintain service connection.
 */
public final class AttachmentBinder extends Binder {

    @NonNull
    public final AttachmentDownloadService service;

    public AttachmentBinder(@NonNull AttachmentDownloadService service) {
        this.service = service;
    }
}
