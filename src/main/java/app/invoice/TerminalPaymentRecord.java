/*
 * Decodes the payment's terminal state from its header; apart from that, all behaviour comes from
 * DataRecord.
 */
package app.invoice;

import app.datastore.DataRecord;
import app.datastore.LoadMode;
import app.datastore.RecordAction;
import app.folder2.RecordStore;

/**
 * A card payment made through the terminal app (class 886).
 */
public final class TerminalPaymentRecord extends DataRecord {
    public TerminalPaymentRecord(RecordStore folderDao, app.datastore.RecordStore dbHelper,
                                 app.datastore.RecordStore fileDao, int openFlags,
                                 DataRecord parent, RecordAction action, LoadMode mode) {
        super(folderDao, dbHelper, fileDao, openFlags, parent, action, mode);
    }

    public final TerminalState getTerminalState() {
        // Only the codes "1", "2" and "3" map to a state, and any other stored code gives null, so
        // callers must handle a missing state.
        return TerminalState.fromCode(getHeader().getString("stav_platby_terminal"));
    }
}
