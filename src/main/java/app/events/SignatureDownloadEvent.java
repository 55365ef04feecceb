/*
 * Immutable notice pairing the attachment that was fetched with its status code, so a listener can
 * tell which attachment it concerns.
 */
package app.events;

/**
 * Posted on the event bus when the download of a signature image ends: status 1 the image is
 * stored, 2 and 3 it could not be had.
 */
public final class SignatureDownloadEvent {
    public final int attachmentId;
    public final int status;

    public SignatureDownloadEvent(int attachmentId, int status) {
        this.attachmentId = attachmentId;
        this.status = status;
    }
}
