/*
 * A single shared instance with an empty map, used as the starting point that other extras copy.
 */
package app.viewmodel;

/**
 * Extras with no values.
 */
public final class EmptyExtrasMap extends ExtrasMap {
    public static final EmptyExtrasMap DEFAULT = new EmptyExtrasMap();

    private EmptyExtrasMap() {
    }
}
