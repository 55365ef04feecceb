/*
 * Captures at construction what every request of one user needs: a service client for the
 * initialization's URL, the initialization's name used as its id, its version, and the user's
 * login and password. Each method forwards one request to MobileServiceClient with the same id,
 * login and password in front, so callers pass only the folder, record and action arguments. The
 * fields are final, so changed credentials or a changed initialization need a new instance.
 */
package app.soap;

import app.config.ConfigurationException;
import app.sync.FolderRecords;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;
import cz.quamefen.heliosmobile.db.entities.UserEntity;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;

/**
 * SOAP session of one user: the service client with the user's initialization and credentials.
 */
public final class SoapClient {
    public final MobileServiceClient client;
    public final UserEntity user;
    public final String initializationId;
    public final int initVersion;
    public final String login;
    public final String password;

    public SoapClient(UserEntity user) {
        InitializeEntity initialization = user.getInitialization();
        this.user = user;
        this.client = new MobileServiceClient(initialization.getUrl());
        this.initializationId = initialization.getName();
        this.initVersion = initialization.getVersion();
        this.login = user.getUsername();
        this.password = user.label;
    }

    /**
     * Identifies the device to the server, which opens the session for later requests.
     */
    public final IdentifyData identify() throws ConfigurationException, MobileServiceFaultException {
        // The checksum is read from the user's initialization on each call, not captured at
        // construction. The last argument is always null here.
        return client.identifyDevice(initializationId, login, password, user.getInitialization().getChecksum(), null);
    }

    public final GetData getRecords(int folderId, FolderRecords records, String partialTag) throws ConfigurationException, MobileServiceFaultException {
        return client.getDataForFolder(initializationId, login, password, folderId, records, partialTag);
    }

    public final RecordData putRecord(int folderId, RecordData record, boolean strictRequest) throws ConfigurationException, MobileServiceFaultException {
        // The 0 before the record is fixed for every put; strictRequest is passed on unchanged.
        return client.putData(initializationId, login, password, folderId, 0, record, strictRequest);
    }

    public final void deleteRecord(int folderId, int recordNumber, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        // The record's timestamp is passed along with its number, as in the function, workflow and
        // print calls below.
        client.deleteData(initializationId, login, password, folderId, recordNumber, timestamp);
    }

    public final RecordData executeFunction(int folderId, int recordNumber, int functionNumber, String inputData, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        return client.runFunction(initializationId, login, password, folderId, recordNumber, functionNumber, inputData, timestamp);
    }

    public final RecordData executeWorkflowAction(int folderId, int recordNumber, int actionNumber, String inputData, String comment, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        // Takes the same arguments as executeFunction plus the user's comment, with the action
        // number in place of the function number.
        return client.invokeWfAction(initializationId, login, password, folderId, recordNumber, actionNumber, inputData, comment, timestamp);
    }

    /**
     * Asks the server for the printed document of a record; the reply is the file's text.
     */
    public final String requestAttachment(int recordNumber, long timestamp, int templateId, int folderId) throws ConfigurationException, MobileServiceFaultException {
        // The reply string is returned as the server sent it.
        return client.printData(initializationId, login, password, recordNumber, timestamp, templateId, folderId);
    }
}
