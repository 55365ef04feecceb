/*
 * Each constant stands for one kind of server fault; no values are attached.
 */
package app.soap;

/**
 * Chybové kódy SOAP chyb serveru ({@code s:<Kód>-Fault}).
 */
public enum MobileServiceErrorCode {
    Login,
    Licence,
    Identification,
    Validation,
    RecordNotFound,
    UpdateConflict
}
