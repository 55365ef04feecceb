/*
 * Base of the requests handed to the terminal app. Each subclass keeps the record that started it,
 * writes its own type and values into the outgoing request entity through fillRequest, and can be
 * written to a Parcel.
 */
package app.transaction;

import android.os.Parcelable;

import app.datastore.RecordId;

import cn.nexgo.smartconnect.model.TransactionRequestV2Entity;

/**
 * What the terminal app is asked to do: a sale or the void of an earlier sale, for the record
 * that started it.
 */
public abstract class TransactionRequest implements Parcelable {
    public final RecordId originRecord;

    public TransactionRequest(RecordId originRecord) {
        this.originRecord = originRecord;
    }

    public final RecordId getOriginRecord() {
        return originRecord;
    }

    /** Writes this request's own values into the request sent to the terminal app. */
    public abstract void fillRequest(TransactionRequestV2Entity request);

    @Override
    public int describeContents() {
        // Zero tells the framework that no file descriptors are among the parcelled values.
        return 0;
    }
}
