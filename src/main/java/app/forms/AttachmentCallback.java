package app.forms;

import app.config.ConfigurationException;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;

/**
 * Callback for resource download.
 */
public interface AttachmentCallback {

    /**
     * Whether the operation asks for confirmation.
     * @return true if confirmation is required
     */
    boolean requiresConfirmation();

    /**
     * Creates the storage for this operation's file.
     *
     * @return storage access facility for the file
     */
    AttachmentStorage createFile();

    /**
     * Fetches the content to store, or the name of an already stored file.
     *
     * @return content or file name
     * @throws ConfigurationException if the service call fails
     */
    String fetchContent() throws ConfigurationException, MobileServiceFaultException;

    /**
     * Notifies the user or listeners about the operation outside the error path.
     */
    void showWarning();

    /**
     * Called with the storage holding the file once it is available.
     * @param file enclosed attachment
     */
    void handleSuccess(AttachmentStorage file);

    /**
     * Download or any other operation has failed. You should present an error to the user.
     * @param ex reason of failure
     */
    void onError(Exception ex);

    /**
     * Called to clear the operation's progress state.
     */
    void hideProgress();
}
