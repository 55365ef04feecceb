/*
 * Two modes carried in PaymentResult and parcelled by their names.
 */
package app.dialog;

public enum EetMode {
	EET,
	PRINT
}
