/*
 * LiveData observer that filters transaction events by their origin record and passes only the
 * matching payloads to a Kotlin function.
 */
package app.observe;

import androidx.lifecycle.Observer;

import app.datastore.RecordId;
import app.events.TransactionEvent;

import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Observes CardPaymentsProcessor's events for one record: an event whose origin is that record
 * hands its payload to the handler, events of other records are left alone.
 */
public final class RecordResultObserver<T> implements Observer<TransactionEvent<T>> {
    public final RecordId record;
    public final int kind;
    public final Function1<? super T, Unit> handler;

    public RecordResultObserver(RecordId record, int kind, Function1<? super T, Unit> handler) {
        this.record = record;
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void onChanged(TransactionEvent<T> event) {
        // Objects.equals lets a null record match only events whose origin is also null; a null
        // event is ignored rather than dereferenced.
        if (event != null && Objects.equals(record, event.origin)) {
            // The handler's Unit result is discarded.
            handler.invoke(event.payload);
        }
    }
}
