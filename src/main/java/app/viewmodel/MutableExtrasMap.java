/*
 * Copies the entries of initial at construction; later changes to either map do not affect the
 * other.
 */
package app.viewmodel;

/**
 * Extras that start as a copy of initial and take more values.
 */
public final class MutableExtrasMap extends ExtrasMap {
    public MutableExtrasMap(ExtrasMap initial) {
        map.putAll(initial.map);
    }
}
