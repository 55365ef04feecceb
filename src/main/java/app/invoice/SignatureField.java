/*
 * Signs a subject record together with an attached file, and later checks that signature. Signing
 * writes the definition, time and subject details into the header, attaches the file, links it
 * under relation 1400942 and stores the SignatureWriter output. Verifying recomputes that output
 * from a file and the subject and compares it with the stored one.
 */
package app.invoice;

import android.net.Uri;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.datastore.RecordStore;
import app.forms.AttachmentException;
import app.forms.AttachmentListing;
import app.soap2.DateTimeConverter;
import hirondelle.date4j.DateTime;
import java.util.TimeZone;
import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.soap.datacontract.ScopeType;
import signature.SignatureDefinition;
import signature.SignatureWriter;

public final class SignatureField extends DataRecord {
    public SignatureField(app.folder2.RecordStore folderStore, RecordStore store, RecordStore baseStore, int type, DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderStore, store, baseStore, type, parent, action, mode);
    }

    public final RecordId getSignatureRef() {
        // Returns the first reference linked under relation 1400942, or null when there is none.
        return (RecordId) com.google.common.collect.Iterables.getFirst(this.getHeader().getSelection(1400942, false), null);
    }

    public final void sign(DataRecord subject, RecordRow subjectRow, SignatureDefinition definition, AttachmentListing attachments) throws AttachmentException, SignatureException {
        RecordRow header = this.getHeader();
        header.setAttribute(RecordId.fromValue(definition.id), "definice_podpisu");
        header.setString("datum_podpisu", DateTimeConverter.toTimestamp(DateTime.now(TimeZone.getDefault())));

        SignatureWriter writer = new SignatureWriter(definition, this.dataSource);
        // Only the first attachment is hashed. It must be hashed before the record so the order
        // matches verifySignature.
        writer.appendFileHash((Uri) attachments.items.get(0));

        RecordId attachmentRef = (RecordId) HeliosMobile.instance.session.attachFiles(attachments, ScopeType.Internal).get(0);
        try {
            header.validateRef(attachmentRef);
            header.dynRelations.getNode(1400942).addLink(attachmentRef, false);
        }
        catch(UnsupportedOperationException e) {
            throw new SignatureException(HeliosMobile.instance.getString(2131755595));
        }

        writer.appendRecord(subject, subjectRow);
        header.setString("data_podpisu", writer.sign());
        header.setString("reference_subjektu", subject.getUid());
        header.setString("nazev_subjektu", subject.getTitle());
    }

    public final Boolean verifySignature(Uri file, DataRecord subject, RecordRow subjectRow, SignatureDefinition definition) throws SignatureException {
        SignatureWriter writer = new SignatureWriter(definition, this.dataSource);
        writer.appendFileHash(file);
        writer.appendRecord(subject, subjectRow);
        // A missing data_podpisu compares unequal, so the result is false rather than an
        // exception.
        return (writer.sign().equals(this.getHeader().getString("data_podpisu")));
    }
}
