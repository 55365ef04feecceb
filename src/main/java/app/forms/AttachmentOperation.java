/*
 * Base for operations that fetch one attachment by numeric id from the mobile SOAP service.
 * fetchContent sends a GetAttachment request with the service's initialization name, user name and
 * password, and returns the parsed content. createFile picks internal or external storage from
 * storageType. Errors are broadcast as the subclass title followed by the exception message, and
 * each subclass decides whether that broadcast shows a notification.
 */
package app.forms;

import androidx.annotation.StringRes;

import app.config.ConfigurationException;
import app.soap.MobileServiceClient;
import com.google.common.escape.Escaper;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.attachments.AttachmentDownloadService;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.GetAttachmentEnvelope;

/**
 * Represents one attachment download or open operation.
 */
public abstract class AttachmentOperation implements AttachmentCallback {
    public final ScopeType storageType;
    public final int attachmentId;
    public final AttachmentDownloadService service;

    public AttachmentOperation(AttachmentDownloadService service, int attachmentId, ScopeType storageType) {
        this.service = service;
        this.attachmentId = attachmentId;
        this.storageType = storageType;
    }

    @Override
    public final void hideProgress() {
        // Writes the fixed value -4 for this attachment id through the service database's
        // updateFolder; subclasses cannot change it.
        service.database.updateFolder(attachmentId, -4);
    }

    @Override
    public final void onError(Exception e) {
        // The exception message is appended directly after the title text, with no separator added
        // here.
        AttachmentDownloadService.sendBroadcastMessage(service, service.getString(titleResId()) + e.getMessage(), showsNotification());
    }

    @Override
    public final AttachmentStorage createFile() {
        return AttachmentStorage.create(storageType, attachmentId, service.user, service);
    }

    @StringRes
    public abstract int titleResId();

    public abstract boolean showsNotification();

    @Override
    public final String fetchContent() throws ConfigurationException, MobileServiceFaultException {
        // identifyDevice is called first with the same credentials, and the request is sent only
        // if that call does not throw.
        service.cacheManager.identifyDevice(service.initEntity.getName(), service.userName, service.password, null, null);
        MobileServiceClient client = service.cacheManager;
        String initializationId = service.initEntity.getName();
        String userId = service.userName;
        String password = service.password;
        Escaper escaper = client.xmlEscaper;
        // The credentials are XML-escaped before they go into the envelope; the numeric attachment
        // id needs no escaping.
        String response = (String) client.sendRequest(5, "GetAttachment",
                "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">  <soap:Header/>  <soap:Body>      <mob:GetAttachment>         <mob:attachmentId>"
                + attachmentId + "</mob:attachmentId>         <mob:initializationID>" + escaper.escape(initializationId)
                + "</mob:initializationID>         <mob:userID>" + escaper.escape(userId) + "</mob:userID>         <mob:password>"
                + escaper.escape(password) + "</mob:password>      </mob:GetAttachment>   </soap:Body></soap:Envelope>", false).next;
        try {
            return client.serializer.read(GetAttachmentEnvelope.class, response).getContent();
        } catch (Exception e) {
            // Any parse failure is reported, then rethrown as a ConfigurationException whose
            // localized message names GetAttachment and gives the error text.
            MobileServiceClient.reportParseError(e, "GetAttachment");
            String message = HeliosMobile.instance.getString(2131755604, "GetAttachment", MobileServiceClient.getErrorMessage(e));
            throw new ConfigurationException(message, e);
        }
    }
}
