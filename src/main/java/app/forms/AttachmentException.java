package app.forms;

/**
 * A failure of the local attachment storage (a file or folder that cannot be read, written or
 * moved); the message is shown to the user.
 */
public class AttachmentException extends Exception {
    public AttachmentException(String message) {
        super(message);
    }

    public AttachmentException(String message, Throwable cause) {
        super(message, cause);
    }
}
