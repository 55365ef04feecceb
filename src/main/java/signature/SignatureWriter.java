/*
 * Builds a text form of a record in one shared StringBuilder and signs it with SHA256withRSA.
 * appendRecord writes the master header and either one selected entry or every entry, each through
 * appendItems, which uses appendValue for linked records; appendFileHash can add a file's base64
 * digest. sign signs the whole buffer and returns a base64 signature. Nothing clears the buffer,
 * so the order of the append calls is the order of the signed text.
 */
package signature;

import app.table.ValueComparator;

import app.datastore.DataRecord;
import app.datastore.ItemLabel;
import app.datastore.MissingColumnException;
import app.datastore.RecordId;
import app.datastore.RecordRow;
import app.folder2.SubjectDao;
import app.invoice.LocationRecord;
import app.invoice.SignatureException;

import android.net.Uri;
import android.util.Base64;

import cz.quamefen.heliosmobile.HeliosMobile;
import cz.quamefen.heliosmobile.R;
import cz.quamefen.heliosmobile.db.entities.ColumnMetadata;
import cz.quamefen.heliosmobile.signatures.xml.RSAKeyValue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.simpleframework.xml.core.Persister;

public final class SignatureWriter {
    public static final PrivateKey privateKey;
    static {
        // The RSA private key is loaded once per process from an XML asset holding its CRT
        // parameters; any failure is printed and leaves privateKey null, and sign then ends in a
        // SignatureException because its catch takes every exception.
        PrivateKey localKey = null;
        try {
            final Persister serializer = new Persister();
            final RSAKeyValue keyInfo = serializer.read(RSAKeyValue.class, HeliosMobile.instance.getAssets().open("signatures_private.key"));
            localKey = KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(
                    keyInfo.getModulus(),
                    keyInfo.getExponent(),
                    keyInfo.getD(),
                    keyInfo.getP(),
                    keyInfo.getQ(),
                    keyInfo.getDP(),
                    keyInfo.getDQ(),
                    keyInfo.getInverseQ()));
        }
        catch (final Exception ignored) {
            ignored.printStackTrace();
        }
        privateKey = localKey;
    }

    public final SubjectDao labelContext;
    public final SignatureDefinition definition;
    public final StringBuilder buffer = new StringBuilder();

    public SignatureWriter(final SignatureDefinition definition, final SubjectDao labelContext) {
        this.definition = definition;
        this.labelContext = labelContext;
    }

    public void appendItems(final RecordRow value, final DatastoreItems items) {
        if (items == null) {
            return;
        }
        // Each listed attribute is written as name:value; after an [ATTRIBUTES] marker, and the
        // marker is left out when the list is empty.
        final Iterator<String> attributeItr = items.attributes.iterator();

        if (!items.attributes.isEmpty()) {
            buffer.append("[ATTRIBUTES]");

            while (attributeItr.hasNext()) {
                final String attribute = attributeItr.next();

                buffer.append(attribute);
                buffer.append(":");
                final Object valueForName = value.getValue((ColumnMetadata) value.columnsByName.get(attribute));
                // Numbers are written as fixed point: multiplied by 100 000 and truncated.

                if (valueForName == null) {
                    // A null value leaves the value part empty, as in "a:;".
                    buffer.append("");
                }
                else {
                    if (valueForName instanceof Number) {
                        // Truncation is toward zero: 1.5 gives 150000 and -0.000012 gives -1.
                        buffer.append((long) (((Number) valueForName).doubleValue() * 100000.0));
                    }
                    else {
                        buffer.append(valueForName);
                    }
                }
                buffer.append(";");
            }
        }
        final Iterator<String> relationItr = items.relations.iterator();

        if (!items.relations.isEmpty()) {
            buffer.append("[RELATIONS]");

            while (relationItr.hasNext()) {
                final String relation = relationItr.next();

                buffer.append(relation);
                buffer.append(":");
                // Each relation is written as name:[code|name]; through appendValue, or as
                // name:[]; when the row has no linked record.
                final RecordId object = value.getAttribute(relation);
                if (object == null) {
                    buffer.append("[]");
                }
                else {
                    appendValue(object);
                }
                buffer.append(";");
            }
        }
        final Iterator<Integer> dynRelationItr = items.dynRelations.iterator();

        if (!items.dynRelations.isEmpty()) {
            buffer.append("[DYNAMIC RELATIONS]");

            while (dynRelationItr.hasNext()) {
                final Integer rowId = dynRelationItr.next();

                buffer.append(rowId);
                buffer.append(":");

                // The two getSelection results, false then true, are merged and sorted with
                // ValueComparator(4), so the written order comes from that comparator and not from
                // the two lists.
                final ArrayList<RecordId> selection = new ArrayList<>();

                selection.addAll(value.getSelection(rowId, false));
                selection.addAll(value.getSelection(rowId, true));
                Collections.sort(selection, new ValueComparator(4));

                buffer.append("{");

                // Every id is followed by a comma, including the last, so two ids give
                // {[..],[..],}; and an empty selection gives {};.
                for (final RecordId id : selection) {
                    appendValue(id);
                    buffer.append(",");
                }
                buffer.append("};");
            }
        }
    }

    public void appendRecord(final DataRecord record, final RecordRow selectedEntry) {
        // The [MASTER] marker is written even when the definition has no master items; in that
        // case appendItems writes nothing after it.
        buffer.append("[MASTER]");
        appendItems(record.getHeader(), definition.master);

        final DatastoreItems entries = definition.entries;

        // A selected entry is written alone under [ENTRY]; otherwise all entries follow under
        // [ENTRIES], and a record without entries adds nothing more.
        if (selectedEntry != null) {
            buffer.append("[ENTRY]");
            appendItems(selectedEntry, entries);
        }
        else if (record.hasEntries()) {
            buffer.append("[ENTRIES]");
            final ArrayList<RecordRow> list = (ArrayList<RecordRow>) record.getEntries().rows;

            for (final RecordRow entryRow : list) {
                buffer.append("(");
                Integer value;
                try {
                    // Each entry is prefixed with its "cislo_radky" value in parentheses, such as
                    // (3); a missing column appends (null), because StringBuilder writes a null
                    // Integer as "null".
                    value = entryRow.getInteger("cislo_radky");
                }
                catch (final MissingColumnException e) {
                    value = null;
                }
                buffer.append(value);
                buffer.append(")");
                appendItems(entryRow, entries);
            }
        }
    }

    public void appendValue(final RecordId value) {
        LocationRecord location;

        // Only ids with this class id are loaded as locations and written as coordinates.
        // All others are written from their labels.
        if (value.getNonsubClassId() == 1400119) {
            // The loaded record can still be null, and then the label branch below is used.
            location = (LocationRecord) HeliosMobile.instance.session.getRecord(value, 2);
        }
        else {
            location = null;
        }
        buffer.append("[");
        if (location != null) {
            // Coordinates are multiplied by 100000 and truncated: latitude 49.5 and longitude
            // 14.25 give [4950000|1425000].
            buffer.append((long) (location.getLatitude() * 100000.0));
            buffer.append("|");
            buffer.append((long) (location.getLongitude() * 100000.0));
        }
        else {
            // Code and name are each cut to at most 25 characters; a null code or name is appended
            // as the text "null".
            final ItemLabel label = labelContext.querySubject(value.getValue(), value.getNonsubClassId());

            buffer.append(label.code == null ? null : label.code.substring(0, Math.min(label.code.length(), 25)));
            buffer.append("|");
            buffer.append(label.name == null ? null : label.name.substring(0, Math.min(label.name.length(), 25)));
        }
        buffer.append("]");
    }

    public void appendFileHash(final Uri filePath) throws SignatureException {
        final MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("SHA256");
        }
        catch (final NoSuchAlgorithmException e) {
            throw new SignatureException(HeliosMobile.instance.getString(R.string.signError), e);
        }
        // The stream is closed by try-with-resources; the local 1024-byte buffer hides the field
        // only inside this block, so the append below goes to the signature text.
        try (final InputStream stream = new FileInputStream(filePath.getPath())) {

            final byte[] buffer = new byte[1024];

            int read;

            while ((read = stream.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        }
        catch (final IOException e) {
            // A missing or unreadable file gives a SignatureException with a different message
            // than a missing digest algorithm.
            throw new SignatureException(HeliosMobile.instance.getString(R.string.facePhotoError), e);
        }
        // NO_WRAP keeps the base64 text on one line, so no line break enters the signed content.
        final String base64 = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);

        buffer.append(base64);
    }

    /** Signs the whole buffer with the private key. */
    public String sign()
            throws SignatureException {
        // The buffer is read but not cleared, so signing twice without appending signs the same
        // input.
        final String contents = this.buffer.toString();
        final byte[] signature;
        try {
            final Signature privateSignature = Signature.getInstance("SHA256withRSA");

            privateSignature.initSign(privateKey);
            // Encoding as UTF-8 makes the signed bytes independent of the platform's default
            // charset.
            privateSignature.update(contents.getBytes("UTF-8"));

            signature = privateSignature.sign();
        }
        catch (final Exception e) {
            throw new SignatureException(HeliosMobile.instance.getString(R.string.signError), e);
        }

        return Base64.encodeToString(signature, Base64.NO_WRAP);
    }

    @Override
    public String toString() {
        // Returns the text that sign would sign, without signing it.
        return buffer.toString();
    }
}
