/*
 * Payment choices; ChoiceClickListener maps index 0 to CASH and every other index to CARD.
 */
package app.dialog;

public enum PaymentMethod {
    CASH,
    CARD;
}
