/*
 * Minimal optional. The no-argument constructor makes an empty value, and the one-argument
 * constructor throws NullPointerException for null. get throws NoSuchElementException when the
 * value is empty, so check isPresent first.
 */
package app.view.util;

import java.util.NoSuchElementException;

public final class OptionalValue {
    public final Object value;

    public OptionalValue() {
        this.value = null;
    }

    public final Object get() {
        Object current = this.value;
        if (current != null) {
            return current;
        }
        throw new NoSuchElementException("No value present");
    }

    public final boolean isPresent() {
        return this.value != null;
    }

    public OptionalValue(Object value) {
        if (value == null) {
            throw new NullPointerException("value for optional is empty.");
        }
        this.value = value;
    }
}
