/*
 * Static state only; the private constructor prevents instances.
 */
package app.base;

/** Holds the length of the leading part of a file name that ValueComparator kind 8 orders by. */
public final class BaseFragment {
    public static int prefixLength;

    private BaseFragment() {
    }
}
