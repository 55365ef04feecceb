/*
 * A fixed list of two relation attribute names. Its unmodifiable wrapper makes any attempt to
 * change it throw UnsupportedOperationException.
 */
package cz.quamefen.heliosmobile.db.user.record.specific;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The relation attributes of a card payment record, as CardPaymentFragment sets them after a sale:
 * the paid document and its order. A void submits the records they point to.
 */
public final class PaymentRelations {
    public static final List<String> names = Collections.unmodifiableList(
            Arrays.asList("lcs_uda_platby_kartou_mobile_podklad", "podklad"));

    private PaymentRelations() {
    }
}
