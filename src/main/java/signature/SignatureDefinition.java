/*
 * Builds a signature definition either from server data or from a ':'-separated description. The
 * description holds the id, an optional protect-signed flag, the resolution, and the master and
 * entries item groups; an empty group there means no items.
 */
package signature;

import cz.quamefen.heliosmobile.soap.datacontract.SignatureDefinitionData;

/**
 * Signature definition, created from server data or parsed from its serialized form.
 */
public final class SignatureDefinition {

    public final int id;
    public final Resolution resolution;
    public final DatastoreItems master;
    public final DatastoreItems entries;
    public final boolean protectSigned;

    public SignatureDefinition(final String description) {
        final String[] groups = description.split(":", -1);

        int currentIndex = 0;
        id = Integer.parseInt(groups[currentIndex++]);
        // The flag group is read only when there are five groups; with four, the && skips the
        // index increment and protectSigned is false. "7:true:800x480:a;;:" gives id 7, protected,
        // 800x480, master with attribute a and no entries, while "7:800x480::b;;" gives no master.
        protectSigned = groups.length == 5 && Boolean.parseBoolean(groups[currentIndex++]);
        resolution = new Resolution(groups[currentIndex++]);

        String current = groups[currentIndex++];

        master = current.isEmpty() ? null : new DatastoreItems(current);
        current = groups[currentIndex];
        entries = current.isEmpty() ? null : new DatastoreItems(current);
    }

    public SignatureDefinition(final SignatureDefinitionData data) {
        id = data.getId();
        protectSigned = data.isProtectSigned();
        resolution = new Resolution(data.getResolution());
        master = data.getMaster() != null ? new DatastoreItems(data.getMaster()) : null;
        entries = data.getEntries() != null ? new DatastoreItems(data.getEntries()) : null;
    }
}
