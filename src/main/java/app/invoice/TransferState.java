package app.invoice;

import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * State of an asset transfer document, stored in "stav" by its code. A closed transfer ("Z", as
 * for the other documents) takes no more entries.
 */
public enum TransferState {
    Closed("Z"),
    Confirmed("K"),
    Realized("R");

    /** The states by their code, built on first use. */
    public static final Lazy byCode = LazyKt.lazy(() -> {
        Map<String, TransferState> states = new HashMap<>();
        for (TransferState state : values()) {
            states.put(state.code, state);
        }
        return states;
    });

    public final String code;

    TransferState(String code) {
        this.code = code;
    }
}
