package app.forms;

/**
 * Marks the service that runs the attachment tasks (AttachmentDownloadService); the tasks reach
 * it through AttachmentBinder.
 */
public interface ServiceCallback {
}
