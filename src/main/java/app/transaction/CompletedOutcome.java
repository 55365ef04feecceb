/*
 * Outcome of an approved sale. It adds the card number, holder, authorization code and card type
 * to the shared sale details.
 */
package app.transaction;

/** A sale that the card's issuer approved, with the card and authorization details. */
public final class CompletedOutcome extends ReferencedOutcome {
    public final String cardNumber;
    public final String cardHolder;
    public final String authCode;
    public final String cardType;

    public CompletedOutcome(String transactionId, RequestType origin, double amount, String receipt, String reference, String token,
            String cardNumber, String cardHolder, String authCode, String cardType) {
        // TerminalResponse fills these through getters that throw when a value is missing or
        // empty.
        super(transactionId, origin, amount, receipt, reference, token);
        this.cardNumber = cardNumber;
        this.cardHolder = cardHolder;
        this.authCode = authCode;
        this.cardType = cardType;
    }
}
