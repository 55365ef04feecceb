/*
 * Records the result of one EET exchange on this record's header. processResponse is the entry
 * point. It stamps the time and direction and stores the raw XML before parsing. It then copies
 * the header ids, maps a confirmation or errors to the status and test flags, and joins error and
 * warning texts into one description. hasNoStatus tells callers whether a status has been written
 * yet.
 */
package app.eet.receipt;

import hirondelle.date4j.DateTime;
import java.util.TimeZone;

import app.folder2.RecordStore;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordRow;

import app.soap2.DateTimeConverter;

import cz.quamefen.heliosmobile.eet.datacontract.response.Chyba;
import cz.quamefen.heliosmobile.eet.datacontract.response.Hlavicka;
import cz.quamefen.heliosmobile.eet.datacontract.response.Odpoved;
import cz.quamefen.heliosmobile.eet.datacontract.response.Potvrzeni;
import cz.quamefen.heliosmobile.eet.datacontract.response.Varovani;

import app.errors.ErrorMessages;

import maps.MapUtils;

public final class EetResponseHandler extends DataRecord {

    public final void processResponse(String aResponse) throws PaymentException {
        RecordRow header = getHeader();
        header.setString("communication_date", DateTimeConverter.toTimestamp(DateTime.now(TimeZone.getDefault())));
        header.setString("direction", "1");
        // The raw XML is stored before parsing, so it stays on the header even when parsing fails.
        header.setString("eet_xml", aResponse);

        Odpoved response;
        try {
            response = MapUtils.getPersister().read(Odpoved.Envelope.class, aResponse).getOdpoved();
        } catch (Exception e) {
            // Any failure while reading the envelope becomes a PaymentException that keeps the
            // cause.
            throw new PaymentException("Chyba zpracování odpovědi: " + ErrorMessages.describe(e), e);
        }

        Hlavicka hlavicka = response.getHlavicka();
        // Without a header block, uuid and bkp are left as they were.
        if (hlavicka != null) {
            header.setString("uuid", hlavicka.getUuid());
            header.setString("bkp", hlavicka.getBkp());
        }

        String lineSeperator = System.getProperty("line.separator");
        StringBuilder builder = new StringBuilder();

        Potvrzeni potvrzeni = response.getPotvrzeni();
        // A confirmation means acceptance: status "1", the FIK, and test set to "A" or "N" from
        // its test flag.
        if (potvrzeni != null) {
            // prijata
            header.setString("status", "1");
            header.setString("fik", potvrzeni.getFik());
            header.setString("test", potvrzeni.isTest() ? "A" : "N");

        } else {
            // odmitnuta
            header.setString("test", "N");
            // Without a confirmation, status is "1" only for a test confirmation and "2"
            // otherwise. test starts as "N" and becomes "A" if any error is marked as a test.
            header.setString("status", response.isTestConfirmation() ? "1" : "2");
            if (response.getErrors() != null) {
                for (Chyba chyba : response.getErrors()) {
                    if (chyba.isTest()) header.setString("test", "A");
                    // Each entry after the first is preceded by the platform line separator.
                    if (builder.length() > 0) builder.append(lineSeperator);
                    builder.append(chyba.toDescriptionString());
                }
            }
        }
        // Warnings are appended after any errors, whichever branch ran.
        if (response.getWarnings() != null) {
            for (Varovani warning : response.getWarnings()) {
                if (builder.length() > 0) builder.append(lineSeperator);
                builder.append(warning.toDescriptionString());
            }
        }
        // When there were no errors or warnings, any earlier description is left untouched.
        if (builder.length() > 0)
            header.setString("message_description", builder.toString());
    }

    public final boolean hasNoStatus() {
        return getHeader().getString("status") == null;
    }

    public EetResponseHandler(RecordStore aManager, app.datastore.RecordStore aStore, app.datastore.RecordStore aPristineStore,
            int aRecordNumber, DataRecord aParent, RecordAction aAction, LoadMode aLoadMode) {
        super(aManager, aStore, aPristineStore, aRecordNumber, aParent, aAction, aLoadMode);
    }
}
