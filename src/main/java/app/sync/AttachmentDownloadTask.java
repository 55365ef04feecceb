/*
 * Downloads one attachment for a record through the user's SOAP helper and hands the returned
 * string to the session's attachment service as a priority job. execute identifies first, then
 * requests the attachment by record, attachment, folder and revision. An UpdateConflict fault
 * becomes a user-visible error message and the task ends normally, while any other fault
 * propagates to BaseSyncTask.run.
 */
package app.sync;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;

import app.config.ConfigurationException;
import app.folder2.FolderManager;
import app.forms.PrintAction;
import app.soap.MobileServiceErrorCode;

public final class AttachmentDownloadTask extends BaseSyncTask {
    public final long attachmentId;
    public final int folderId;
    public final int recordId;
    public final int revision;

    public AttachmentDownloadTask(UserEntity userEntity, int i, long j, int i2, int i3) {
        // Passes false, so progress posted by this task goes out with notifyUi false.
        super(userEntity, false);
        this.recordId = i;
        this.attachmentId = j;
        this.folderId = i2;
        this.revision = i3;
    }

    @Override // app.sync.BaseSyncTask
    public final void execute() throws ConfigurationException, MobileServiceFaultException {
        setProgressMessage(R.string.sync_downloading_record);
        try {
            this.helper.identify();
            String result = this.helper.requestAttachment(this.recordId, this.attachmentId, this.folderId, this.revision);
            FolderManager folderManager = HeliosMobile.instance.session;
            int i = this.recordId;
            int i2 = this.folderId;
            AttachmentDownloadService attachmentDownloadService = folderManager.attachmentService;
            // When the session has no attachment service, the downloaded result is dropped without
            // any error.
            if (attachmentDownloadService != null) {
                attachmentDownloadService.enqueuePriorityTask(new PrintAction(attachmentDownloadService, i, i2, result));
            }
        } catch (MobileServiceFaultException e) {
            if (e.getCodeEnum() != MobileServiceErrorCode.UpdateConflict) {
                throw e;
            }
            // The record-in-use message is posted as an error and the fault is swallowed, so run
            // still returns true.
            this.user.getBroadcaster().postMessage(true, R.string.error_record_in_use, null, false);
        }
    }
}
