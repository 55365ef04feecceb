/*
 * Kinds of request reported by a transaction response's getRequestType.
 */
package app.transaction;

public enum RequestType {
    Request,
    Inquire;

    RequestType() {

    }
}
