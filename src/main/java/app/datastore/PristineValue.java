package app.datastore;

/**
 * Neměnná hodnota ve slotu FieldGroup.
 *
 */
public final class PristineValue implements FieldValue {

    /**
     * Fixed value: setValue ignores writes, revert and markSaved do nothing, and writeTo and
     * collectValues skip it as read-only.
     */
    public final Object value;

    public PristineValue(Object value) {
        this.value = value;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Always returns true.
     */
    @Override
    public boolean isPristine() {
        return true;
    }

    /**
     * Does nothing.
     */
    @Override
    public void markSaved() {
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public Object getValue() {
        return value;
    }

    /**
     * Does nothing.
     */
    @Override
    public void revert() {
    }

    @Override
    public Object getPristineValue() {
        return value;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean isMissingRequired() {
        return false;
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean setValue(Object value) {
        // Reports no change, so setFieldValue never notifies listeners for this field.
        return false;
    }

    @Override
    public String toString() {
        return "PRISTINE:"+value;

    }

}
