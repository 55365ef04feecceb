package app.initialization;

import cz.quamefen.heliosmobile.db.entities.InitializeEntity;

/**
 * An initialization with the same name and address is stored already; detail is its id, so the
 * user can be offered to open that one instead.
 */
public class DuplicateInitializationException extends Exception {
    public final int detail;

    public DuplicateInitializationException(InitializeEntity existing, String message) {
        super(message);
        this.detail = existing.getInitId();
    }
}
