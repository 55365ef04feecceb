/*
 * Builds SOAP 1.2 envelopes by string concatenation, one per remote operation of a mobile data
 * service, posts them over OkHttp and turns each reply into data-contract objects. Every operation
 * method fills an envelope with its own arguments plus three credential values. It then hands the
 * envelope to sendRequest with an attempt budget and the action name, and parses the returned text
 * with either the inherited serializer or a pullParse method. sendRequest owns waiting for a
 * network, retry with growing back-off, HTTP status and SOAP fault handling, and feeding timings
 * and byte counts to the optional metrics object. Parse failures go to Crashlytics and are
 * rethrown as ConfigurationException with a localized message.
 */
package app.soap;

import app.config.ConfigurationException;
import app.soap2.ChainedBitSet;
import app.soap2.DownloadException;
import app.soap2.SoapClient;
import app.soap2.WrappedException;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.escape.Escaper;
import com.google.common.xml.XmlEscapers;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.soap.MobileServiceFaultException;
import cz.quamefen.heliosmobile.soap.base.SoapFaultException;
import cz.quamefen.heliosmobile.soap.datacontract.FolderData;
import cz.quamefen.heliosmobile.soap.datacontract.GadgetData;
import cz.quamefen.heliosmobile.soap.datacontract.GetData;
import cz.quamefen.heliosmobile.soap.datacontract.IdentifyData;
import cz.quamefen.heliosmobile.soap.datacontract.RecordData;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.DeleteDataEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.DeletePreSyncDataEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.GetDataEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.GetDataSinceEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.GetGadgetDataEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.GetGadgetListEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.IdentifyDeviceEnvelope;
import cz.quamefen.heliosmobile.soap.datacontract.envelopes.PrintDataEnvelope;

import app.sync.FolderRecords;
import app.sync.SyncStats;

import app.errors.ErrorMessages;

import keymap.DeviceIdentity;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Members used here but declared nowhere in this class, such as endpoint, serializer, serialize,
 * getClient, getCachedUri, faultType, ping, connections and connectionsLock, come from SoapClient.
 */
public final class MobileServiceClient extends SoapClient {
    /**
     * Optional sink for timing and byte counts, assigned from outside; while it is null,
     * sendRequest and both folder methods skip all metric recording.
     */
    public SyncStats metrics;
    /**
     * Taken from the application instance at construction; the workflow, function, print and
     * pre-sync delete calls log an event here, and only after their reply parsed.
     */
    public final FirebaseAnalytics analytics;

    /**
     * The SOAP endpoint handed to SoapClient is the server URL with the service path appended,
     * while baseUrl keeps the URL exactly as given; a server URL X gives the endpoint
     * X/MobileService.svc/MobileServiceSoap12.
     */
    public MobileServiceClient(String serverUrl) {
        super(serverUrl + "/MobileService.svc/MobileServiceSoap12");
        baseUrl = serverUrl;
        analytics = FirebaseAnalytics.getInstance(HeliosMobile.instance);
    }

    /**
     * Static, so callers outside an instance can use it too; it logs a line naming the operation
     * before recording the exception, so the crash report carries the action that failed to parse.
     */
    public static void reportParseError(Exception cause, String operation) {
        FirebaseCrashlytics errorReporter = FirebaseCrashlytics.getInstance();
        errorReporter.log("Parsování odpovědi pro akci: " + operation);
        errorReporter.recordException(cause);
    }

    /**
     * Prefers the exception's own message and falls back to its direct cause's message only when
     * the own message is null; with neither present it returns null. A wrapper with a null message
     * around an IOException("reset") yields "reset", and deeper causes are not searched.
     */
    public static String getErrorMessage(Exception cause) {
        Throwable source = cause;
        if (cause.getMessage() == null && cause.getCause() != null)
            source = cause.getCause();

        return source.getMessage();
    }

    /**
     * The result has the form A;versionName;versionCode, for example A;2.1;45 for version name 2.1
     * and code 45. When the package lookup fails, the three question marks are sent instead, so an
     * envelope is always built.
     */
    public static String getAppVersion() {
        final String notAvailableVersion = "???";
        String version;
        try {
            PackageInfo pInfo = HeliosMobile.instance.getPackageManager().getPackageInfo(HeliosMobile.instance.getPackageName(), 0);
            version = "A;" + pInfo.versionName + ";" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = notAvailableVersion;
        }
        return version;
    }

    /**
     * Asks for the record list of one folder (listOnly is fixed to true), optionally narrowed to
     * given record numbers, and records per-folder metrics as a full fetch.
     */
    public final GetData getDataForFolder(String initializationId, String companyId, String userId, int folderId, FolderRecords folderRecords, String partialTag) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "GetDataForFolder";
        StringBuilder stringBuilder = new StringBuilder("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:GetDataForFolder>" +
                "         <mob:listOnly>true</mob:listOnly>" +
                "         <mob:folderID>").append(folderId).append("</mob:folderID>");
        {
            // Stays empty unless there are record numbers, so a null folderRecords or an empty
            // list omits the recordNumbers element entirely.
            String recordNumbers = "";

            if (folderRecords != null && !folderRecords.recordNumbers.isEmpty()) {
                // The join puts each number into its own int element; the numbers 4 and 7 become
                // <mob:int>4</mob:int><mob:int>7</mob:int>.
                recordNumbers = "         <mob:recordNumbers>" +
                        "            <mob:int>" +
                        TextUtils.join("</mob:int><mob:int>", folderRecords.recordNumbers) +
                        "</mob:int>" +
                        "          </mob:recordNumbers>";
            }

            stringBuilder.append(recordNumbers);
        }

        // A null partialTag becomes an empty element. The tag is inserted without escaping, so it
        // must already be valid XML text.
        stringBuilder
                .append("         <mob:partialTag>").append(partialTag != null ? partialTag : "").append("</mob:partialTag>")
                .append("         <mob:initializationID>").append(xmlEscaper.escape(initializationId)).append("</mob:initializationID>")
                .append("         <mob:userID>").append(xmlEscaper.escape(companyId)).append("</mob:userID>")
                .append("         <mob:password>").append(xmlEscaper.escape(userId)).append("</mob:password>")
                .append("      </mob:GetDataForFolder>")
                .append("   </soap:Body>")
                .append("</soap:Envelope>");

        // Taken after the envelope is built, so networkTime below covers only sendRequest,
        // including its waits and retries.
        final long requestStart = System.nanoTime();
        // Five attempts, not strict; a fault or transport error propagates from here and is not
        // wrapped as a parse error.
        ChainedBitSet chainedBitSet = sendRequest(5, actionName, stringBuilder.toString(), false);
        try {
            long networkTime = System.nanoTime() - requestStart;
            // The result element name is the action plus Result, so the parser looks for
            // GetDataForFolderResult.
            GetData result = GetData.pullParse((String) chainedBitSet.next, actionName + "Result");
            long timeWithParsing = System.nanoTime() - requestStart;

            // Runs after a successful parse only. Parse time is total minus network time; for 900
            // ms total and 700 ms network, 200 ms is recorded as parsing.
            if (metrics != null) {
                try {
                    FolderData folder = result.getFolder();
                    // The second argument true marks this as the full folder fetch; the Since
                    // variant passes false.
                    metrics.recordFolder(folder.getFolderId(), true, timeWithParsing, timeWithParsing - networkTime, folder.getRecordCount(), chainedBitSet.bits);
                } catch (Exception ignored) {
                    //vsechno co nastane na teto radce, kvuli metrikam, by prave zkazilo celou syncronizaci
                }
            }

            return result;
        } catch (Exception e) {
            // Any failure in the try lands here, including a null next field or a failed parse,
            // but not a metrics failure, which is swallowed above.
            reportParseError(e, "GetDataForFolder");
            // The localized message takes the action name and the extracted error text, and the
            // original exception stays attached as the cause.
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, "GetDataForFolder", getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Same envelope as getDataForFolder but without listOnly and with a timestamp. Being a Long
     * joined by string concatenation, a null timestamp is written as the text null.
     */
    public final GetData getDataForFolderSince(String initializationId, String companyId, String userId, int folderId, Long timestamp, FolderRecords folderRecords, String partialTag) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "GetDataForFolderSince";
        // Started before the envelope is built, so the network figure here also includes building
        // the envelope, unlike in getDataForFolder.
        final long requestStart = System.nanoTime();

        StringBuilder stringBuilder = new StringBuilder("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:GetDataForFolderSince>")
                .append("<mob:timestamp>" + timestamp + "</mob:timestamp>")
                .append("         <mob:folderID>").append(folderId).append("</mob:folderID>");
        {
            String recordNumbers = "";
            if (folderRecords != null && !folderRecords.recordNumbers.isEmpty()) {
                recordNumbers = "         <mob:recordNumbers>" +
                        "            <mob:int>" +
                        TextUtils.join("</mob:int><mob:int>", folderRecords.recordNumbers) +
                        "</mob:int>" +
                        "          </mob:recordNumbers>";
            }

            stringBuilder.append(recordNumbers);
        }

        stringBuilder
                .append("         <mob:partialTag>").append(partialTag != null ? partialTag : "").append("</mob:partialTag>")
                .append("         <mob:initializationID>").append(xmlEscaper.escape(initializationId)).append("</mob:initializationID>")
                .append("         <mob:userID>").append(xmlEscaper.escape(companyId)).append("</mob:userID>")
                .append("         <mob:password>").append(xmlEscaper.escape(userId)).append("</mob:password>")
                .append("      </mob:GetDataForFolderSince>")
                .append("   </soap:Body>")
                .append("</soap:Envelope>");

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, stringBuilder.toString(), false);
        try {
            long networkTime = System.nanoTime() - requestStart;
            GetData result = GetData.pullParse((String) chainedBitSet.next, actionName + "Result");
            long timeWithParsing = System.nanoTime() - requestStart;

            if (metrics != null) {
                try {
                    FolderData folder = result.getFolder();
                    // false marks an incremental fetch in the metrics.
                    metrics.recordFolder(folder.getFolderId(), false, timeWithParsing, timeWithParsing - networkTime, folder.getRecordCount(), chainedBitSet.bits);
                } catch (Exception ignored) {
                    //vsechno co nastane na teto radce, kvuli metrikam, by prave zkazilo celou syncronizaci
                }
            }

            return result;
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Fetches data across folders with an empty partialTag and unwraps the content of the parsed
     * GetDataEnvelope; no metrics are recorded.
     */
    public final GetData getData(String initializationId, String companyId, String userId) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "GetData";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:GetData>" +
                "         <mob:partialTag></mob:partialTag>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:GetData>" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            // The whole reply is mapped by the inherited serializer onto the envelope class rather
            // than pull-parsed, so the envelope type fixes the expected response shape.
            GetDataEnvelope result = serializer.read(GetDataEnvelope.class, (String) chainedBitSet.next);
            return result.getContent();
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Same as getData but with the GetDataSince action; no timestamp is sent, only credentials and
     * an empty partialTag.
     */
    public final GetData getDataSince(String initializationId, String companyId, String userId) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "GetDataSince";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:GetDataSince>" +
                "         <mob:partialTag></mob:partialTag>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:GetDataSince>" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            GetDataSinceEnvelope result = serializer.read(GetDataSinceEnvelope.class, (String) chainedBitSet.next);
            return result.getContent();
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Requests data for the listed gadget ids. The list is joined with no emptiness check, so an
     * empty list still sends one empty int element.
     */
    public final GadgetData getGadgetData(String initializationId, String companyId, String userId, ArrayList gadgetIds) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "GetGadgetData";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:" + actionName + ">" +
                "         <mob:gadgetIds>" +
                "            <mob:int>" + TextUtils.join("</mob:int><mob:int>", gadgetIds) + "</mob:int>" +
                "          </mob:gadgetIds>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:" + actionName + ">" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            GetGadgetDataEnvelope envelopeResult = serializer.read(GetGadgetDataEnvelope.class, (String) chainedBitSet.next);
            return envelopeResult.getContent();
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Lists available gadgets; errorTitle serves as both the SOAP action name and the error label.
     */
    public final GadgetData getGadgetList(String initializationId, String companyId, String userId) throws ConfigurationException, MobileServiceFaultException {
        final String errorTitle = "GetGadgetList";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:GetGadgetList>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:GetGadgetList>" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, errorTitle, envelope, false);
        try {
            GetGadgetListEnvelope envelopeResult = serializer.read(GetGadgetListEnvelope.class, (String) chainedBitSet.next);
            return envelopeResult.getContent();
        } catch (Exception e) {
            reportParseError(e, errorTitle);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, errorTitle, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Registers this device with the service, sending the app version, the app device id, the
     * escaped device name and the checksum.
     */
    public final IdentifyData identifyDevice(String initializationId, String companyId, String userId, String checkSum, Integer attemptCount) throws ConfigurationException, MobileServiceFaultException {
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "   <soap:Header/>" +
                "   <soap:Body>" +
                "      <mob:IdentifyDevice>" +
                "         <mob:appVersion>" + getAppVersion() + "</mob:appVersion>" +
                "         <mob:deviceID>" + HeliosMobile.getAppDeviceId() + "</mob:deviceID>" +
                "         <mob:deviceName>" + xmlEscaper.escape(DeviceIdentity.currentDeviceName()) + "</mob:deviceName>" +
                "         <mob:checkSum>" + checkSum + "</mob:checkSum>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:IdentifyDevice>" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        String errorTitle = "IdentifyDevice";
        // A null attemptCount falls back to the same five attempts the other calls use.
        ChainedBitSet chainedBitSet = sendRequest(attemptCount != null ? attemptCount : 5, errorTitle, envelope, false);
        try {
            IdentifyDeviceEnvelope envelopeResult = serializer.read(IdentifyDeviceEnvelope.class, (String) chainedBitSet.next);
            return envelopeResult.getContent();
        } catch (Exception e) {
            reportParseError(e, errorTitle);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, errorTitle, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Runs a workflow action on one record and returns the record as the server sends it back
     * after the action.
     */
    public final RecordData invokeWfAction(String initializationId, String companyId, String userId, int folderId, int recordNumber, int wfActionNumber, String inputData, String comment, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        final String errorTitle = "InvokeWfAction";
        final String envelope = new StringBuilder("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:InvokeWfAction>" +
                "         <mob:data FolderId=\"").append(folderId).append("\" RecordNumber=\"").append(recordNumber).append("\" ActionId=\"").append(wfActionNumber).append("\" Timestamp=\"").append(timestamp).append("\">" +
                "           <mob:FunctionParameters>").append(inputData != null ? inputData : "").append("</mob:FunctionParameters>" +
                "           <mob:Comment>").append(xmlEscaper.escape(comment != null ? comment : "")).append("</mob:Comment>" +
                "         </mob:data>" +
                "         <mob:initializationID>").append(xmlEscaper.escape(initializationId)).append("</mob:initializationID>" +
                "         <mob:userID>").append(xmlEscaper.escape(companyId)).append("</mob:userID>" +
                "         <mob:password>").append(xmlEscaper.escape(userId)).append("</mob:password>" +
                "      </mob:InvokeWfAction>" +
                "   </soap:Body>" +
                "</soap:Envelope>").toString();

        int attemptCount = 5;
        ChainedBitSet chainedBitSet = sendRequest(attemptCount, errorTitle, envelope, false);
        try {
            RecordData result = RecordData.pullParse((String) chainedBitSet.next, errorTitle + "Result");
            // The event is logged only when parsing succeeded, so failed actions are not counted.
            analytics.logEvent("invoke_wf", null);
            return result;
        } catch (Exception e) {
            reportParseError(e, errorTitle);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, errorTitle, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Requests a print of one record with the given template id and returns the string content of
     * the parsed PrintDataEnvelope.
     */
    public final String printData(String initializationId, String companyId, String userId, int recordNumber, long timestamp, int formId, int folderId) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "PrintData";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:" + actionName + ">" +
                "         <mob:data RecordNumber=\"" + recordNumber + "\" Timestamp=\"" + timestamp + "\" TemplateId=\"" + formId + "\" FolderId=\"" + folderId + "\"/>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:" + actionName + ">" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            // The analytics event is logged only after this parse succeeds.
            PrintDataEnvelope envelopeResult = serializer.read(PrintDataEnvelope.class, (String) chainedBitSet.next);
            analytics.logEvent("print", null);
            return envelopeResult.getContent();
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Uploads one record. The record is serialized, line breaks inside its Value attributes are
     * encoded, and the result is sent with fewer attempts than the other calls and the caller's
     * strict flag.
     */
    public final RecordData putData(String initializationId, String companyId, String userId, int folderId, long originalId, RecordData recordData, boolean strictRequest) throws ConfigurationException, MobileServiceFaultException {
        final String errorTitle = "PutData";

        String data;
        try {
            // A serialization failure is not reported to Crashlytics and uses a different message
            // resource than the parse failures, which makes it distinguishable from a server-side
            // problem.
            data = serialize(recordData);
        } catch (Exception e) {
            String errorMessage = HeliosMobile.instance.getString(R.string.heliosSoftwareStableError, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }

        // Line breaks inside Value attributes are sent as XML character references
        Matcher m = valuePattern.matcher(data);
        // Collects the rewritten document piece by piece as each match is replaced.
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // The match includes the Value=" prefix, so it is put back in front. Only the platform
            // line separator is replaced. With "\n", Value="a\nb becomes Value="a&#xD;&#xA;b.
            String value = "Value=\"" + m.group(1).replace(lineSeparator, "&#xD;&#xA;");
            // The value is quoted for use as a replacement, because any $ or backslash in it would
            // otherwise be read as a group reference or an escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(value));
        }
        // Copies whatever follows the last match, or the whole text if nothing matched.
        m.appendTail(sb);
        data = sb.toString();

        String deviceIdAddition = "";
        // A device id is added for a negative record number or a positive originalId. The added
        // text closes the RequestId quote itself, and the envelope's following quote closes
        // DeviceId; with originalId 0 this gives RequestId="0" DeviceId="id".
        if (recordData.getRecordNumber() < 0 || originalId > 0)
            deviceIdAddition = "\" DeviceId=\"" + HeliosMobile.getAppDeviceId();

        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:PutData>" +
                "         <mob:data FolderId=\"" + folderId + "\" RequestId=\"" + originalId + deviceIdAddition + "\">" +
                data +
                "         </mob:data>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:PutData>" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        // Only three attempts here, and strictRequest is passed to sendRequest, where it makes
        // even the first try use the retrying client.
        int attemptCount = 3;
        ChainedBitSet chainedBitSet = sendRequest(attemptCount, errorTitle, envelope, strictRequest);
        try {
            return RecordData.pullParse((String) chainedBitSet.next, errorTitle + "Result");
        } catch (Exception e) {
            reportParseError(e, errorTitle);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, errorTitle, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Captures everything after Value=" up to the next double quote, so an empty value gives an
     * empty group and matches never span attributes.
     */
    public final static Pattern valuePattern = Pattern.compile("Value=\"([^\"]*)");
    /**
     * Read once when the class loads; only this exact sequence is replaced in putData, so any
     * other line-break form passes through unchanged.
     */
    public final static String lineSeparator = System.getProperty("line.separator");

    /**
     * Runs a server function on one record and returns the record it sends back; inputData is
     * embedded as raw XML, as in invokeWfAction.
     */
    public final RecordData runFunction(String initializationId, String companyId, String userId, int folderId, int recordNumber, int functionNumber, String inputData, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        final String errorTitle = "RunFunction";
        final String envelope = new StringBuilder("<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:RunFunction>" +
                "         <mob:data RecordNumber=\"").append(recordNumber).append("\" FunctionNumber=\"").append(functionNumber).append("\" FolderId=\"").append(folderId).append("\" Timestamp=\"").append(timestamp).append("\">" +
                "           <mob:FunctionParameters>").append(inputData != null ? inputData : "").append("</mob:FunctionParameters>" +
                "         </mob:data>" +
                "         <mob:initializationID>").append(xmlEscaper.escape(initializationId)).append("</mob:initializationID>" +
                "         <mob:userID>").append(xmlEscaper.escape(companyId)).append("</mob:userID>" +
                "         <mob:password>").append(xmlEscaper.escape(userId)).append("</mob:password>" +
                "      </mob:RunFunction>" +
                "   </soap:Body>" +
                "</soap:Envelope>").toString();

        int attemptCount = 5;
        ChainedBitSet chainedBitSet = sendRequest(attemptCount, errorTitle, envelope, false);
        try {
            RecordData result = RecordData.pullParse((String) chainedBitSet.next, errorTitle + "Result");
            // Logged only after the reply parsed.
            analytics.logEvent("run_function", null);
            return result;
        } catch (Exception e) {
            reportParseError(e, errorTitle);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, errorTitle, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * True when the device has a connected network.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) HeliosMobile.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means there is no default network, which the next line reports as
        // unavailable.
        NetworkInfo info = connManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when a network is connected and the service answers.
     */
    public final boolean isAvailable() {
        // The network check runs first, so ping is never attempted while the device is offline.
        return isNetworkAvailable() && ping();
    }

    /**
     * Sends one envelope and returns the reply text with its byte count. While no network is
     * connected it waits and retries; I/O failures are retried with back-off; SSL problems are
     * wrapped at once; other HTTP errors become DownloadException; and a 500 reply is parsed as a
     * SOAP fault and thrown.
     */
    public final ChainedBitSet sendRequest(int attemptCount, String actionName, String soapEnvelopeContent, boolean strictRequest) throws ConfigurationException, MobileServiceFaultException {
        // The elapsed time recorded in the metrics therefore includes every wait and retry, not
        // only the successful exchange.
        long startTime = System.nanoTime();
        ConnectivityManager connManager = (ConnectivityManager) HeliosMobile.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One counter is shared by the no-network waits and the I/O retries, so both draw on the
        // same attemptCount budget.
        int attempt = 0;
        // Remembers the last socket timeout; once set, it switches later tries to the retrying
        // client and decides how an identification fault is reported.
        SocketTimeoutException connTimeoutExc = null;
        while (true) {
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // The SOAP 1.2 action travels in the Content-Type header; for GetData the action
                // ends in /IMobileService/GetData.
                String hdr = "application/soap+xml;charset=UTF-8;action=\"http://gate.quamefen.cz/MobileService/IMobileService/" + actionName + "\"";
                MediaType contentType = getCachedUri(hdr);
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(endpoint);
                requestBuilder.method("POST", RequestBody.create(contentType, soapEnvelopeContent));
                // Forces OkHttp to go to the network and never answer from its cache.
                requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                final Request request = requestBuilder.build();

                String responseText = null;
                long bytesTransferred = 0;
                int resCode;
                Response resp;

                try {
                    while (true) {
                        // True after any timeout or for strict requests; getClient decides what
                        // client that selects.
                        boolean retrying = (connTimeoutExc != null || strictRequest);
                        try {
                            OkHttpClient client = getClient(retrying);
                            Call call = client.newCall(request);

                            // The call is registered under the lock while it runs, so other code
                            // that holds the set can reach in-flight calls; the finally removes it
                            // even when execute throws.
                            synchronized (connectionsLock) {
                                connections.add(call);
                            }
                            try {
                                // Executes synchronously through the Firebase Performance wrapper,
                                // which traces the request.
                                resp = FirebasePerfOkHttpClient.execute(call);
                            } finally {
                                synchronized (connectionsLock) {
                                    connections.remove(call);
                                }
                            }

                            String resType = resp.header("Content-Type");
                            resCode = resp.code();

                            // Only successful statuses are checked for a SOAP content type; error
                            // replies skip this check because a 500 is expected to carry a SOAP
                            // fault.
                            if (resCode >= 200 && resCode < 300 && (resType == null || !resType.contains("application/soap+xml"))) {
                                // The body is closed before throwing because it will never be
                                // read.
                                resp.body().close();
                                String msg = HeliosMobile.instance.getString(R.string.responseIsNotSoap);
                                throw new DownloadException(msg);
                            }

                            // The body can be read only once, so the text is kept here for both
                            // the success and the fault paths.
                            responseText = resp.body().string();
                            // OkHttp reports -1 when the reply has no declared length, and that
                            // value is passed on unchanged.
                            bytesTransferred = resp.body().contentLength();

                            // strip a leading byte order mark
                            if (responseText.startsWith("\ufeff"))
                                responseText = responseText.substring(1);

                            // Leaves the retry loop with resp, resCode and responseText set.
                            break;
                        } catch (UnknownHostException e) {
                            // an unknown host is not retried
                            throw e;
                        } catch (SSLHandshakeException | SSLPeerUnverifiedException e) {
                            // Uses the root of the cause when there is one, so the caller sees the
                            // underlying certificate or handshake error rather than the SSL
                            // wrapper.
                            Throwable cause = e.getCause() != null ? WrappedException.rootCause(e.getCause()) : e;
                            throw new WrappedException(cause);
                        } catch (IOException e) {
                            // Every retried I/O failure is logged before the budget check.
                            Log.e("SYNC", "ERROR: " + ErrorMessages.describe(e));

                            // Keeping the timeout switches the next attempt to the retrying
                            // client.
                            if (e instanceof SocketTimeoutException)
                                connTimeoutExc = (SocketTimeoutException) e;

                            attempt++;
                            // With attemptCount 5 the sixth failure is thrown, after sleeps of 2,
                            // 4, 6, 8 and 10 seconds.
                            if (attempt > attemptCount) {
                                throw e;
                            }

                            try {
                                // The back-off grows linearly with the shared attempt count; an
                                // interrupt only cuts the wait short.
                                Thread.sleep(2000 * attempt);
                            } catch (InterruptedException ignored) {
                            }
                        }
                    }

                    // Any status of 400 or above other than 500 becomes a DownloadException with
                    // the code and reason phrase.
                    if (resCode >= 400 && resCode != 500) {
                        String msg = HeliosMobile.instance.getString(R.string.httpError, resCode, resp.message());
                        throw new DownloadException(msg);
                    }

                    // Statuses below 400 count as success and return the text; only a 500 goes on
                    // to fault parsing.
                    if (resCode != 500) {
                        long end = System.nanoTime();
                        // Carries the text and byte count that the callers read back through its
                        // next and bits fields.
                        ChainedBitSet data = new ChainedBitSet(responseText, bytesTransferred);

                        if (metrics != null) {
                            // The time is in nanoseconds, measured from entry into sendRequest.
                            double time = end - startTime;
                            metrics.addCommTime(time);
                            metrics.addBytes(data.bits);
                        }

                        return data;
                    }

                    SoapFaultException fault;
                    try {
                        // A 500 reply is mapped onto the inherited faultType; if that fails, the
                        // raw reply text goes into the ConfigurationException message.
                        fault = (SoapFaultException) serializer.read(faultType, responseText);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String msg = HeliosMobile.instance.getString(R.string.serverError, responseText);
                        throw new ConfigurationException(msg);
                    }
                    // After an earlier timeout and more than one attempt, an Identification fault
                    // is replaced by the saved timeout, so the caller sees the timeout rather than
                    // the fault.
                    if (connTimeoutExc != null && attempt > 1 && ((MobileServiceFaultException) fault).getCodeEnum() == MobileServiceErrorCode.Identification) {
                        throw connTimeoutExc;
                    }
                    // Thrown as-is, so callers receive the service fault type declared in the
                    // signature.
                    throw (MobileServiceFaultException) fault;
                } catch (SocketTimeoutException e) {
                    // Reached by a timeout that exhausted the budget or was rethrown above; the
                    // message comes from a string resource looked up by its numeric id, and no
                    // cause is attached.
                    String msg = HeliosMobile.instance.getString(2131755569);
                    throw new DownloadException(msg);
                } catch (IOException e) {
                    // Remaining I/O failures, including an unknown host that was rethrown without
                    // retry, become a DownloadException that keeps the cause.
                    String msg = HeliosMobile.instance.getString(2131755568, e.getMessage());
                    throw new DownloadException(msg, e);
                }
            } else {
                Log.e("SYNC", "ERROR: Není dostupné žádné připojení.");
                // A missing network counts against the same attempt budget as failed requests.
                attempt++;
                if (attempt > attemptCount) {
                    String msg = HeliosMobile.instance.getString(R.string.noConnectionAvailable);
                    throw new DownloadException(msg);
                } else {
                    try {
                        Thread.sleep(2000 * attempt);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

        }
    }

    /**
     * The server URL as given to the constructor, without the service path.
     */
    public final String baseUrl;

    /**
     * Guava's content escaper escapes ampersand and angle brackets but not quotes, which suits
     * element text, where every escaped value in this class goes.
     */
    public final Escaper xmlEscaper = XmlEscapers.xmlContentEscaper();

    /**
     * Deletes one record identified by folder, record number and timestamp; nothing is returned.
     */
    public final void deleteData(String initializationId, String companyId, String userId, int folderId, int recordNumber, long timestamp) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "DeleteData";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:" + actionName + ">" +
                "         <mob:data FolderId=\"" + folderId + "\" RecordNumber=\"" + recordNumber + "\" Timestamp=\"" + timestamp + "\"/>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:" + actionName + ">" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            // The reply is parsed only to confirm it has the expected shape, and the parsed value
            // is discarded.
            serializer.read(DeleteDataEnvelope.class, (String) chainedBitSet.next);
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }

    /**
     * Asks the server to drop pre-sync data for this initialization, sending the init version and
     * app version.
     */
    public final void deletePreSyncData(String initializationId, int initVersion, String companyId, String userId) throws ConfigurationException, MobileServiceFaultException {
        final String actionName = "DeletePreSyncData";
        final String envelope = "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:mob=\"http://gate.quamefen.cz/MobileService\">" +
                "  <soap:Header/>" +
                "  <soap:Body>" +
                "      <mob:" + actionName + ">" +
                "         <mob:initVersion>" + initVersion + "</mob:initVersion>" +
                "         <mob:appVersion>" + getAppVersion() + "</mob:appVersion>" +
                "         <mob:initializationID>" + xmlEscaper.escape(initializationId) + "</mob:initializationID>" +
                "         <mob:userID>" + xmlEscaper.escape(companyId) + "</mob:userID>" +
                "         <mob:password>" + xmlEscaper.escape(userId) + "</mob:password>" +
                "      </mob:" + actionName + ">" +
                "   </soap:Body>" +
                "</soap:Envelope>";

        ChainedBitSet chainedBitSet = sendRequest(5, actionName, envelope, false);
        try {
            serializer.read(DeletePreSyncDataEnvelope.class, (String) chainedBitSet.next);
            // Logged only when the reply parsed, so a failed delete produces no event.
            analytics.logEvent("pre_sync_delete", null);
        } catch (Exception e) {
            reportParseError(e, actionName);
            String errorMessage = HeliosMobile.instance.getString(R.string.remoteOrHeliosSoftwareError, actionName, getErrorMessage(e));
            throw new ConfigurationException(errorMessage, e);
        }
    }
}
