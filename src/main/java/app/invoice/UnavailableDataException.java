package app.invoice;

// Thrown when a part of a record is not available
public final class UnavailableDataException extends RuntimeException {
}
