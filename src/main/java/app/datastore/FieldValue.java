package app.datastore;

/**
 * Hodnota ve slotu FieldGroup.
 *
 */
public interface FieldValue {

    /**
     * An invalid value is written by writeTo even when unmodified, and collectValues skips it.
     */
    boolean isValid();

    boolean isReadOnly();

    /**
     * True whether value is same as initial value.
     * @return
     */
    boolean isPristine();

    /**
     * True whether value differs from the saved value.
     * @return
     */
    boolean isModified();

    Object getValue();

    /**
     * Obtain initial field value.
     * @return
     */
    Object getPristineValue();

    /**
     * Copies current value as saved value (original).
     */
    void markSaved();


    /**
     *  Back to initial (pristine) state.
     */
    void revert();

    /**
     * Tests whether the field is required but has no value.
     * @return
     */
    boolean isMissingRequired();

    /**
     * Sets value.
     * @param val
     * @return True whether value was changed.
     */
    boolean setValue(Object val);


}
