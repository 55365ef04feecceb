/*
 * Immutable holder for a single int request code.
 */
package app.dialog;

public final class RequestCode {

	public final int requestCode;

	public RequestCode(int code) {

		requestCode = code;
	}
}
