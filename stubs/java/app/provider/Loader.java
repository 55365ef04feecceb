package app.provider;

/**
 * Stand-in for Firebase's component provider (not served by any registry): get() gives the
 * component, or null while it is not available.
 */
public interface Loader {
    Object get();
}
