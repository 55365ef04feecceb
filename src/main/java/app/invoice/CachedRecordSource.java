/*
 * Captures, at construction, both references and both lists of another RecordSource so they can be
 * read later without calling it again. Each part whose read throws UnavailableDataException is
 * replaced by a shared sentinel. The getters compare against that sentinel by identity and throw
 * the same exception again, so callers see the same availability the source had. A null returned
 * by the source is kept and handed back as null, not treated as unavailable. The lists stored are
 * the references the source returned; no copy is made here.
 */
package app.invoice;

import app.datastore.RecordId;

import java.util.ArrayList;
import java.util.List;

// Snapshot of a RecordSource; parts that were unavailable throw UnavailableDataException again when read
public final class CachedRecordSource implements RecordSource {
    /**
     * Sentinel for a missing reference. Only its identity matters, since getRef checks it with ==
     * and never reads its fields.
     */
    public static final RecordId EMPTY_REF = new RecordId(Integer.MIN_VALUE, Integer.MIN_VALUE, false);
    /**
     * Sentinel for a missing list, also checked by identity, so a real list with the same contents
     * is still returned normally.
     */
    public static final ArrayList EMPTY_LIST = com.google.common.collect.Lists.newArrayList(new String[] {"THROW!"});

    public final RecordId firstRef;
    public final RecordId secondRef;
    public final List headers;
    public final List values;

    public CachedRecordSource(RecordSource source) {
        super();

        RecordId firstRef;
        try {
            firstRef = source.getRef(1);
        }
        catch (UnavailableDataException e) {
            firstRef = CachedRecordSource.EMPTY_REF;
        }
        this.firstRef = firstRef;

        RecordId secondRef = CachedRecordSource.EMPTY_REF;
        try {
            secondRef = source.getRef(2);
        }
        catch (UnavailableDataException e) {
            // stays marked as unavailable
        }
        this.secondRef = secondRef;

        List headers;
        try {
            headers = source.getHeaders();
        }
        catch (UnavailableDataException e) {
            headers = CachedRecordSource.EMPTY_LIST;
        }
        this.headers = headers;

        List values = CachedRecordSource.EMPTY_LIST;
        try {
            values = source.getValues();
        }
        catch (UnavailableDataException e) {
            // stays marked as unavailable
        }
        this.values = values;
    }

    @Override
    public final RecordId getRef(int ordinal) {
        RecordId ref;
        // Only ordinals 1 and 2 were captured. Any other ordinal fails with
        // UnsupportedOperationException, even if the wrapped source supported it.
        switch ((ordinal - 1)) {
            case 0: {
                ref = this.firstRef;
                break;
            }
            case 1: {
                ref = this.secondRef;
                break;
            }
            default: {
                throw new UnsupportedOperationException();
            }
        }

        if(ref == CachedRecordSource.EMPTY_REF) {
            throw new UnavailableDataException();
        }

        return ref;
    }

    @Override
    public final List getValues() {
        if(this.values == CachedRecordSource.EMPTY_LIST) {
            throw new UnavailableDataException();
        }

        return this.values;
    }

    @Override
    public final List getHeaders() {
        if(this.headers == CachedRecordSource.EMPTY_LIST) {
            throw new UnavailableDataException();
        }

        return this.headers;
    }
}
