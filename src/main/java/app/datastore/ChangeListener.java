package app.datastore;

/**
 * Posluchač změn v hodnotách.
 *
 * @see FieldGroup
 *
 */
public interface ChangeListener {

    /**
     * Called after the new value is stored, and only when setValue reported a change.
     */
    void onFieldChanged(Record row, String field);
}
