/*
 * Holds a single object as a FieldValue with no change tracking. It is never modified and always
 * valid, revert and markSaved do nothing, and the pristine value is just the current one. Only
 * RootHolder instances count as pristine and writable; plain holders report read-only.
 */
package app.datastore;

/**
 * Object holder
 */
public class ValueHolder implements FieldValue {
    public Object value;
    public final boolean required;

    public ValueHolder(boolean required) {
        this.required = required;
    }

    @Override
    public final boolean isModified() {
        return false;
    }

    @Override
    public boolean isPristine() {
        return (this instanceof RootHolder);
    }

    @Override
    public final boolean isValid() {
        return true;
    }

    @Override
    public final void revert() {}

    @Override
    public final boolean isReadOnly() {
        // A plain holder keeps a local column (such as "!filter_room") that is never sent.
        return !(this instanceof RootHolder);
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final void markSaved() {}

    @Override
    public final Object getPristineValue() {
        return this.value;
    }

    @Override
    public final boolean isMissingRequired() {
        // A value is missing only if it is required and still null.
        return this.required && this.value == null;
    }

    @Override
    public final boolean setValue(Object obj) {
        // The new value is always stored, and the result says whether it differed from the old one
        // under TrackedValue.valuesEqual.
        boolean changed = !TrackedValue.valuesEqual(obj, this.value);
        this.value = obj;
        return changed;
    }

    @Override
    public final String toString() {
        return "VAL:" + value;
    }
}
