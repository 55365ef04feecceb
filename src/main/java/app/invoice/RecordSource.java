/*
 * Gives access to a record's references by ordinal and to its header and value lists.
 */
package app.invoice;

import app.datastore.RecordId;

import java.util.List;

public interface RecordSource {
    RecordId getRef(int ordinal);

    List getValues();

    List getHeaders();
}
