package app.cardpayment;

/**
 * A document that can be paid by card through the terminal app.
 */
public interface CardPayable {
}
