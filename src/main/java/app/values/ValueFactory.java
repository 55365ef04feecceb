/*
 * A factory with no arguments; the type of the created value is left to the caller.
 */
package app.values;

/**
 * Makes a value on demand (the lazy value of FactoryLambda kind 4).
 */
public interface ValueFactory {
    Object create();
}
