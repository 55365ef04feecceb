/*
 * Two payment modes passed to PaymentDialog and stored under PAYMENT_MODE.
 */
package app.dialog;

public enum PaymentMode {
	Cash,
	Select
}
