/*
 * A ValueHolder that reports itself pristine and writable.
 */
package app.datastore;

public final class RootHolder extends ValueHolder {
    public RootHolder(boolean required) {
        super(required);
    }
}
